/*
 * Builds a scrollable property sheet for the owner's XML tag. The tag's non-prohibited attribute
 * declarations are grouped by feature category, and each group becomes a PropertyCategory of
 * editors. Each editor is paired with a PropertyEditorMediator, and refresh pushes values through
 * those mediators. A map from declaration to editor lets callers activate or scroll to one
 * property, and next and previous navigation walks the editors across categories in sorted order.
 * Editing a "value" attribute can fill in the sibling value type and value range. A focus listener
 * sits on the global focus manager only while the panel has an ancestor.
 */
package com.elnovio.studio.pcf.property;

import com.elnovio.pcf.schema.CommonAttributes;
import com.elnovio.pcf.schema.FeatureCategory;
import com.elnovio.pcf.schema.pl.elements.RangeInputBaseNode;
import com.elnovio.pcf.schema.pl.elements.RowIteratorNode;
import com.elnovio.pcf.schema.pl.elements.ValueAttributes;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.PCFUtil;
import com.elnovio.studio.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.studio.pcf.reflection.FeatureCategoryProxy;
import com.elnovio.studio.pcf.reflection.PCFXmlAttributeDeclarationProxy;
import com.elnovio.studio.settings.StudioProjectSettings;
import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.ScrollablePanel;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.UIUtil;

import gw.gosu.ij.psi.GosuPsiType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class DefaultPropertiesEditorPanel extends PropertiesEditorPanel
{
  /**
   * Fallback category for declarations whose proxy reports no category.
   */
  public static final FeatureCategoryProxy DEFAULT_XML_NODE_ATTRIBUTE_CATEGORY = new FeatureCategoryProxy( FeatureCategory.DEFAULT );
  private List<PropertyCategory> _categories;
  private List<PropertyEditorMediator> _editorMediators;
  private FocusChangeListener _focusChangeListener;
  /**
   * Filled by makeEditors and keyed by declaration, so lookups need the same declaration objects
   * the panel was built from.
   */
  private Map<XmlAttributeDeclaration, IPropertyEditor> _propInfoToEditors = new HashMap<>();
  private int _preferredLabelWidth;
  private ScrollablePanel _scrollPanel;

  /**
   * Constructor.
   *
   * @param owner Owner of the panel
   */
  public DefaultPropertiesEditorPanel( IPropertiesOwner owner )
  {
    super( owner );
    // Order matters: categories and mediators must exist before configUi puts them into the
    // layout.
    List<XmlAttributeDeclaration<?>> properties = getProperties( getXmlTag() );
    initCategories( properties );
    configUi();

    _focusChangeListener = new FocusChangeListener();
    // The focus listener is added to the global focus manager when the panel gains an ancestor and
    // removed when it loses one, so the manager holds no reference to a detached panel.
    addAncestorListener( new FocusChangeListenerAdderRemover() );
  }

  private boolean doAutoFill( boolean isEmpty )
  {
    // Maps the project's auto-fill setting to a decision: IF_EMPTY fills only when the current
    // value type is blank, ALWAYS fills every time, and any other setting never fills.
    switch( StudioProjectSettings.getInstance( _owner.getProject() ).get( StudioProjectSettings.PCF_AUTO_FILL_VALUETYPE ) )
    {
      case IF_EMPTY:
        return isEmpty;
      case ALWAYS:
        return true;
      default:
        return false;
    }
  }

  @Override
  public void dispose()
  {
    super.dispose();
  }

  /**
   * Return a List of attribute declarations for all settable properties
   *
   * @param tag XML tag with which the properties are associated
   * @return the properties for the xml tag
   */
  private List<XmlAttributeDeclaration<?>> getProperties( XmlTag tag )
  {
    if( tag == null )
    {
      // An empty list yields no categories and an empty sheet.
      return Collections.emptyList();
    }
    // Prohibited attributes are dropped here so no editor is ever created for them.
    List<XmlAttributeDeclaration<?>> properties = PCFPsiUtil.getDeclaredAttributes( tag );
    for( Iterator it = properties.iterator(); it.hasNext(); )
    {
      if( ((XmlAttributeDeclaration)it.next()).isProhibited() )
      {
        it.remove();
      }
    }
    return properties;
  }

  private void configUi()
  {
    setLayout( new BorderLayout() );

    JBPanel categoryPanel = new JBPanel();
    // Categories stack vertically in their sorted order.
    categoryPanel.setLayout( new BoxLayout( categoryPanel, BoxLayout.Y_AXIS ) );
    categoryPanel.setOpaque( false );
    setBackground( DesktopProperties.CONTROL_BACKGROUND.get() );
    for( PropertyCategory category : _categories )
    {
      categoryPanel.add( category );
    }

    _scrollPanel = new ScrollablePanel();

    _scrollPanel.setLayout( new BorderLayout() );
    // Without a display the font lookup is skipped and the scroll unit is left as is.
    if( !GraphicsEnvironment.isHeadless() )
    {
      _scrollPanel.setUnitFromFont( (Font)UIManager.get( "Label.font" ) );
    }
    _scrollPanel.setOpaque( false );

    _scrollPanel.add( categoryPanel, BorderLayout.NORTH );
    // The filler panel takes the leftover height, so the categories keep their preferred heights
    // at the top instead of being stretched.
    _scrollPanel.add( new JPanel(), BorderLayout.CENTER );

    JBScrollPane scroller = new JBScrollPane( _scrollPanel );
    scroller.setBorder( null );
    add( scroller, BorderLayout.CENTER );
    // The title above the scroller shows the localized tag name, or a no-selection message when
    // there is no tag.
    add( createTitleLabel(), BorderLayout.NORTH );
  }

  private JLabel createTitleLabel()
  {
    JLabel labelTitle = new JLabel();

    XmlTag config = getXmlTag();
    if( config == null )
    {
      labelTitle.setText( StudioBundle.message( "DefaultPropertiesEditorPanel._No_Selection_" ) );
    }
    else
    {
      labelTitle.setText( PCFUtil.localizeTagName( config ) );
    }

    labelTitle.setBorder( UIUtil.getTextFieldBorder() );
    labelTitle.setBackground( UIUtil.getLabelBackground() );
    labelTitle.setOpaque( true );
    return labelTitle;
  }

  private void initCategories( List<XmlAttributeDeclaration<?>> properties )
  {
    // Groups declarations by category, keeping each group in the original declaration order.
    Map<FeatureCategoryProxy, List<XmlAttributeDeclaration>> mapListOfPropertiesByCategory = new HashMap<>();
    for( XmlAttributeDeclaration xmlAttributeDeclarationProxy : properties )
    {
      addProperty( mapListOfPropertiesByCategory, xmlAttributeDeclarationProxy );
    }
    _categories = new ArrayList<>( mapListOfPropertiesByCategory.size() );
    _preferredLabelWidth = 0;
    List<FeatureCategoryProxy> categories = new ArrayList<>( mapListOfPropertiesByCategory.keySet() );
    // Ascending by each category's order value.
    Collections.sort( categories, ( o1, o2 ) -> o1.getOrder() - o2.getOrder() );
    // One shortcut map is handed to every category, so all of them share it.
    HashMap<Character, List<PropertyLabel>> shortcuts = new HashMap<>();
    _editorMediators = new ArrayList<>( properties.size() );
    for( FeatureCategoryProxy featureCategory : categories )
    {
      // The bundle key is built from the category name with each non-alphanumeric character
      // replaced by an underscore, so "Basic Info" looks up "FeatureCategory.Basic_Info".
      PropertyCategory category = new PropertyCategory( this
                                                        , StudioBundle.message( "FeatureCategory." + featureCategory.getName().replaceAll( "[^a-zA-Z0-9]", "_" ) )
                                                        , makeEditors( mapListOfPropertiesByCategory.get( featureCategory ) )
                                                        , categories.size() > 1
                                                        , shortcuts );
      // With a single category nothing is collapsible. Otherwise a category starts collapsed
      // unless it is important or the user settings record it as expanded.
      if( categories.size() > 1 )
      {
        category.setCollapsed( !featureCategory.isImportant() && !StudioSettings.getInstance().isExpandedPropertyCategory( featureCategory.getName() ) );
      }
      _categories.add( category );
    }
  }

  public int getPreferredLabelWidth()
  {
    return _preferredLabelWidth;
  }

  public void setPreferredLabelWidth( int width )
  {
    _preferredLabelWidth = width;
  }

  private List<IPropertyEditor> makeEditors( List<XmlAttributeDeclaration> declarations )
  {
    List<IPropertyEditor> editors = new ArrayList<>( declarations.size() );
    // Editors for a commented-out tag are created disabled.
    boolean disabled = PCFPsiUtil.isCommented( getXmlTag() );
    // Both checks look only at this category's declarations, so value-type auto-fill applies only
    // when value and valueType share a category.
    boolean hasValueType = declarations.stream().map( XmlAttributeDeclaration::getAttributeName ).anyMatch( name -> "valueType".equals( name ) );
    boolean hasValueRange = declarations.stream().map( XmlAttributeDeclaration::getAttributeName ).anyMatch( name -> "valueRange".equals( name ) );

    for( XmlAttributeDeclaration declaration : declarations )
    {
      IPropertyEditor editor = PropertyEditorMap.instance.getEditorInstance( declaration, this, disabled );
      _propInfoToEditors.put( declaration, editor );
      // The mediator is read-only when the schema marks the attribute unwritable or the owner
      // refuses the edit, and it receives the declaration's default value.
      _editorMediators.add( new PropertyEditorMediator( this, editor, !PCFPsiUtil.isWritable( declaration ) || !_owner.canEdit( declaration ), declaration.getDefault() ) );

      if( hasValueType && "value".equals( declaration.getAttributeName() ) )
      {
        XmlAttributeDeclaration<String> value;
        XmlAttributeDeclaration<String> valueType;
        // Iterated containers keep their value and type in iterator-specific attributes, so the
        // listener writes to those instead.
        if( _owner instanceof IteratedPCFWidgetContainerPanel )
        {
          value = RowIteratorNode.VALUE;
          valueType = CommonAttributes.ITERATOR_VALUE_TYPE;
        }
        else
        {
          value = ValueAttributes.VALUE;
          valueType = CommonAttributes.VALUE_TYPE;
        }

        // Attaches to the mediator just added, which is the one wrapping this value editor.
        _editorMediators.get( _editorMediators.size() - 1 ).addPropertyChangeListener( "value", evt -> {
          String newValue = (String)evt.getNewValue();
          if( newValue == null )
          {
            // Clearing the value also clears the value type.
            PCFPsiUtil.setAttributeValue( _owner.getXmlTag(), valueType, null );
          }
          else
          {
            // Nothing is written when no type can be inferred from the new value.
            GosuPsiType psiType = PCFPsiUtil.inferTypeFromAttribute( _owner.getXmlTag(), value, _owner.getProject() ).orElse( null );
            if( psiType != null )
            {
              String oldValueType = PCFPsiUtil.getAttributeValue( _owner.getXmlTag(), valueType );
              boolean doAutoFill = doAutoFill( oldValueType == null || oldValueType.isEmpty() );
              if( doAutoFill )
              {
                PCFPsiUtil.setAttributeValue( _owner.getXmlTag(), valueType, psiType.getCanonicalText() );
                // A typekey type also fills the value range when this category declares one, so
                // "typekey.Foo" gives "typekey.Foo.AllTypeKeys".
                if( hasValueRange && psiType.getCanonicalText().startsWith( "typekey." ) )
                {
                  PCFPsiUtil.setAttributeValue( _owner.getXmlTag(), RangeInputBaseNode.VALUE_RANGE, psiType.getCanonicalText().trim() + ".AllTypeKeys" );
                }
              }
            }
          }
          // Every mediator is refreshed so the editors show any attributes just written.
          refresh();
        } );
      }

      editors.add( editor );
    }
    return editors;
  }

  private void addProperty( Map<FeatureCategoryProxy, List<XmlAttributeDeclaration>> map, XmlAttributeDeclaration declaration )
  {
    // The proxy resolves the declaration's category in the context of the owner's project.
    PCFXmlAttributeDeclarationProxy pcfXmlAttributeDeclarationProxy = new PCFXmlAttributeDeclarationProxy( declaration, getOwner().getProject() );
    FeatureCategoryProxy featureCategory = pcfXmlAttributeDeclarationProxy.getCategory();
    if( featureCategory == null )
    {
      featureCategory = DEFAULT_XML_NODE_ATTRIBUTE_CATEGORY;
    }
    List<XmlAttributeDeclaration> declarations = map.get( featureCategory );
    if( declarations == null )
    {
      declarations = new ArrayList<>();
      map.put( featureCategory, declarations );
    }
    declarations.add( declaration );
  }

  private void addFocusOwnerListener()
  {
    KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Checked first because ancestorAdded can fire again, for example on reparenting, and a second
    // registration would deliver each event twice.
    if( Arrays.asList( focusMgr.getPropertyChangeListeners( "permanentFocusOwner" ) ).contains( _focusChangeListener ) )
    {
      return;
    }
    focusMgr.addPropertyChangeListener( "permanentFocusOwner", _focusChangeListener );
  }

  private void removeFocusOwnerListener()
  {
    KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    focusMgr.removePropertyChangeListener( "permanentFocusOwner", _focusChangeListener );
  }

  private void removeExternalPropertyChangeListener()
  {
  }

  @Override
  public IPropertyEditor makePropertyEditorActive( XmlTag node, XmlAttributeDeclaration propertyInfo, int startSelection, int selectionEnd )
  {
    // Returns null when the declaration has no editor in this panel.
    if( _propInfoToEditors != null )
    {
      return makePropertyEditorActive( _propInfoToEditors.get( propertyInfo ), startSelection, selectionEnd );
    }
    return null;
  }

  private IPropertyEditor makePropertyEditorActive( IPropertyEditor iPropertyEditor, int startSelection, int selectionEnd )
  {
    if( iPropertyEditor != null )
    {
      for( PropertyCategory category : _categories )
      {
        // The owning category is expanded first so the editor can take focus and show its
        // selection.
        if( category.containsEditor( iPropertyEditor ) )
        {
          category.setCollapsed( false );
          break;
        }
      }
      iPropertyEditor.activate();
      iPropertyEditor.selectRange( startSelection, selectionEnd );
      return iPropertyEditor;
    }
    return null;
  }

  public void selectNextEditor( IPropertyEditor iPropertyEditor )
  {
    // Starts as the given editor, so that editor is kept when no category contains it.
    IPropertyEditor nextEditor = iPropertyEditor;
    for( int i = 0; i < _categories.size(); i++ )
    {
      PropertyCategory category = _categories.get( i );
      List<IPropertyEditor> editors = category.getEditors();

      int currentEditorIndex = editors.indexOf( iPropertyEditor );
      if( currentEditorIndex == -1 )
      {
        continue;
      }

      // Stepping past the last editor moves to the first editor of the next category and wraps
      // from the last category to the first. With three categories, leaving the end of index 2
      // lands on position 0 of index 0.
      currentEditorIndex++;
      if( currentEditorIndex >= editors.size() )
      {
        category = _categories.get( ++i % _categories.size() );
        currentEditorIndex = 0;
      }

      // If the target category has no editors, the original editor is kept.
      nextEditor = currentEditorIndex < category.getEditors().size()
                   ? category.getEditors().get( currentEditorIndex )
                   : nextEditor;
      break;
    }
    // Read-only editors are skipped by stepping again from them.
    if( nextEditor.isReadonly() )
    {
      selectNextEditor( nextEditor );
    }
    else
    {
      makePropertyEditorActive( nextEditor, 0, 0 );
    }
  }

  public void selectPrevEditor( IPropertyEditor iPropertyEditor )
  {
    IPropertyEditor nextEditor = iPropertyEditor;
    for( int i = 0; i < _categories.size(); i++ )
    {
      PropertyCategory category = _categories.get( i );
      List<IPropertyEditor> editors = category.getEditors();

      int currentEditorIndex = editors.indexOf( iPropertyEditor );
      if( currentEditorIndex == -1 )
      {
        continue;
      }

      // Stepping before the first editor moves to the last editor of the previous category and
      // wraps from index 0 to the last category.
      if( --currentEditorIndex < 0 )
      {
        category = _categories.get( i == 0 ? _categories.size() - 1 : --i % _categories.size() );
        currentEditorIndex = category.getEditors().size() - 1;
      }

      // An empty previous category leaves the original editor selected.
      nextEditor = currentEditorIndex >= 0
                   ? category.getEditors().get( currentEditorIndex )
                   : nextEditor;
      break;
    }
    if( nextEditor.isReadonly() )
    {
      selectPrevEditor( nextEditor );
    }
    else
    {
      makePropertyEditorActive( nextEditor, 0, 0 );
    }
  }

  @Override
  public void makePropertyEditorVisible( XmlAttributeDeclaration propertyInfo )
  {
    if( _propInfoToEditors != null )
    {
      IPropertyEditor iPropertyEditor = _propInfoToEditors.get( propertyInfo );

      for( PropertyCategory category : _categories )
      {
        if( category.containsEditor( iPropertyEditor ) )
        {
          category.setCollapsed( false );
          break;
        }
      }
      // Expanding changes the layout, so it is validated before the editor's bounds are read.
      getParent().validate();

      // Force the constraints to be calculated
      synchronized( getTreeLock() )
      {
        validateTree();
      }

      if( iPropertyEditor != null )
      {
        // The editor's rectangle is converted into the scroll panel's coordinates so that panel
        // can scroll to it.
        _scrollPanel.scrollRectToVisible( SwingUtilities.convertRectangle( iPropertyEditor.getPropertyCellEditor(), iPropertyEditor.getPropertyCellEditor().getBounds(), _scrollPanel ) );
      }
    }
  }

  @Override
  public void refresh()
  {
    // Mediators are created in initCategories, and this check allows a call before that.
    if( _editorMediators != null )
    {
      for( PropertyEditorMediator mediator : _editorMediators )
      {
        mediator.refresh();
      }
    }
  }

  @Override
  public void startPropertyChange()
  {
    // Delegated to the owner, which does whatever preparation a change needs.
    _owner.startPropertyChange();
  }

  @Override
  public List<PropertyEditorMediator> getEditorMediators()
  {
    return _editorMediators;
  }

  /**
   * Whenever permanent focus changes, keeps the focused property in view and repaints its
   * category.
   */
  class FocusChangeListener implements PropertyChangeListener
  {
    @Override
    public void propertyChange( PropertyChangeEvent evt )
    {
      KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      // Walks up from the focused component until it reaches this panel or the top of the
      // hierarchy.
      Component c = focusMgr.getPermanentFocusOwner();
      if( c == null )
      {
        return;
      }
      do
      {
        // A focused cell editor is scrolled into view inside its parent.
        if( c instanceof PropertyCellEditor )
        {
          ((JComponent)c.getParent()).scrollRectToVisible( c.getBounds() );
        }
        // The enclosing category is repainted and the walk stops, so focus outside every category
        // repaints nothing.
        if( c instanceof PropertyCategory )
        {
          c.repaint();
          return;
        }
        c = c.getParent();
      } while( c != null && c != DefaultPropertiesEditorPanel.this );
    }
  }

  /**
   * Ties the focus listener to the panel's presence in a hierarchy; moves need no action.
   */
  class FocusChangeListenerAdderRemover implements AncestorListener
  {
    @Override
    public void ancestorAdded( AncestorEvent event )
    {
      addFocusOwnerListener();
    }

    @Override
    public void ancestorRemoved( AncestorEvent event )
    {
      removeFocusOwnerListener();
    }

    @Override
    public void ancestorMoved( AncestorEvent event )
    {
    }
  }
}
