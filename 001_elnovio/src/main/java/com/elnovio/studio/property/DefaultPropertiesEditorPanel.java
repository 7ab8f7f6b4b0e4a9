/*
 * Builds a categorized, scrollable property sheet for the owner's selected objects. The
 * constructor first binds an ExternalPropertyChangeHandler to every object through its type info.
 * It then merges the presentable properties of all objects by name and groups them by
 * FeatureCategory into PropertyCategory panels, with one editor and one PropertyEditorMediator per
 * property, and lays them out under a title label. _propInfoToEditors lets
 * makePropertyEditorActive, makePropertyEditorVisible and the automator find the editor for a
 * property, while refresh and the external handler drive the mediators. dispose unbinds the
 * handler from the objects.
 */
package com.elnovio.studio.property;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.automation.AutomationFailureException;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.property.editors.IPropertyEditorAutomator;
import com.elnovio.studio.util.DesktopColor;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.ScrollablePanel;

import gw.lang.reflect.FeatureCategory;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuObject;
import gw.xml.parser2.XMLNodeMetadataBuilder;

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
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.apache.commons.lang.StringUtils;

public class DefaultPropertiesEditorPanel extends PropertiesEditorPanel
{
  private IPropertiesOwner _owner;
  private List<PropertyCategory> _categories;
  private List<PropertyEditorMediator> _editorMediators;
  private FocusChangeListener _focusChangeListener;
  private ExternalPropertyChangeHandler _externalPropertyChangeHandler;
  /**
   * Filled by makeEditors. The keys are the property infos kept by getProperties, which is the
   * last one seen for each name.
   */
  private HashMap<IPropertyInfo, IPropertyEditor> _propInfoToEditors;
  /**
   * Reset to 0 in initCategories; afterwards only the public getter and setter read or change it.
   */
  private int _preferredLabelWidth;
  private ScrollablePanel _scrollPanel;

  public DefaultPropertiesEditorPanel( IPropertiesOwner owner )
  {
    super( owner );
    _owner = owner;
    _propInfoToEditors = new HashMap<IPropertyInfo, IPropertyEditor>();
    // Throws a RuntimeException if any object's type info lacks
    // addPropertyChangeListener(PropertyChangeListener), so the panel cannot be built for such a
    // selection.
    addExternalPropertyChangeListener();

    // Collect the properties
    List<IPropertyInfo> properties = getProperties( _objs );

    // Initialize the categories from the property list
    initCategories( properties );

    // Config the UI
    configUi();

    // Add the property focus change listener
    _focusChangeListener = new FocusChangeListener();
    // The focus listener is created once. The ancestor listener adds it to the keyboard focus
    // manager when the panel gains an ancestor and removes it when the panel loses one.
    addAncestorListener( new FocusChangeListenerAdderRemover() );
  }

  public void dispose()
  {
    removeExternalPropertyChangeListener();
  }

  /**
   * Merges properties by name. When two objects expose the same name, the later object's info
   * replaces the earlier one, and a console warning is printed if the feature types differ. For
   * example, objects A and B that both have "Name" yield a single "Name" entry, taken from B. The
   * result follows HashMap order, and properties keep that order inside their category.
   */
  private List<IPropertyInfo> getProperties( List<?> objs )
  {
    Map<String, IPropertyInfo> map = new HashMap<String, IPropertyInfo>();

    for( Object obj : objs )
    {
      List<? extends IPropertyInfo> props = getProperties( obj );
      for( IPropertyInfo pi : props )
      {
        IPropertyInfo piExisting = map.get( pi.getName() );
        if( piExisting != null && piExisting.getFeatureType() != pi.getFeatureType() )
        {
          System.out.println( "Warning: same property names, different types: " + piExisting.getName() );
        }
        map.put( pi.getName(), pi );
      }
    }

    return new ArrayList<IPropertyInfo>( map.values() );
  }

  /**
   * A null object contributes nothing. Otherwise the type's property list is copied and the copy
   * is pruned of properties whose presentation info is not presentable, so the type info's own
   * list is left untouched.
   */
  private List<? extends IPropertyInfo> getProperties( Object obj )
  {
    if( obj == null )
    {
      return Collections.emptyList();
    }

    IType type = TypeSystem.getFromObject( obj );
    List<IPropertyInfo> properties = new ArrayList<IPropertyInfo>( type.getTypeInfo().getProperties() );
    for( Iterator it = properties.iterator(); it.hasNext(); )
    {
      IPropertyInfo pi = (IPropertyInfo)it.next();

      if( !pi.getPresentationInfo().isPresentable() )
      {
        it.remove();
      }
    }
    return properties;
  }

  private void configUi()
  {
    // Add the categories
    setLayout( new BorderLayout() );
    JPanel categoryPanel = new JPanel();
    // The Y_AXIS box stacks the categories top to bottom in their sorted order.
    categoryPanel.setLayout( new BoxLayout( categoryPanel, BoxLayout.Y_AXIS ) );
    categoryPanel.setOpaque( false );
    setBackground( DesktopProperties.CONTROL_BACKGROUND.get() );
    for( PropertyCategory category : _categories )
    {
      categoryPanel.add( category );
    }

    _scrollPanel = new ScrollablePanel();
    _scrollPanel.setLayout( new BorderLayout() );
    if(!GraphicsEnvironment.isHeadless()) {
      // The scroll increment is taken from the label font only when a display is available.
      _scrollPanel.setUnitFromFont( (Font)UIManager.get( "Label.font" ) );
    }
    _scrollPanel.setOpaque( false );
    // The category stack sits at NORTH while an empty panel fills CENTER, so categories keep their
    // preferred heights when the viewport is taller than they are.
    _scrollPanel.add( categoryPanel, BorderLayout.NORTH );
    _scrollPanel.add( new JPanel(), BorderLayout.CENTER );

    JScrollPane scroller = new JScrollPane( _scrollPanel );
    scroller.setBorder( null );
    add( scroller, BorderLayout.CENTER );
    add( createTitleLabel(), BorderLayout.NORTH );
  }

  private JLabel createTitleLabel()
  {
    JLabel labelTitle = new JLabel();
    // With zero objects the title is the localized no-selection text, with one it is that object's
    // toString, and with two or more it is the localized multiple-selection text.
    switch( _objs.size() )
    {
      case 0:
        labelTitle.setText( StudioDisplayKeys.instance().resolve( "DefaultPropertiesEditorPanel._No_Selection_", new String[ 0 ] ) );
        break;

      case 1:
        labelTitle.setText( _objs.get( 0 ).toString() );
        break;

      default:
        labelTitle.setText( StudioDisplayKeys.instance().resolve( "DefaultPropertiesEditorPanel._Multiple_Selection_", new String[ 0 ] ) );
        break;
    }
    // A 1-pixel shadow line along the bottom separates the title from the sheet below.
    labelTitle.setBorder( BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder( 0, 0, 1, 0, DesktopProperties.CONTROL_SHADOW.get() ),
            BorderFactory.createEmptyBorder( 0, 3, 2, 0 ) ) );
    labelTitle.setBackground( DesktopColor.window() );
    labelTitle.setOpaque( true );
    return labelTitle;
  }

  /**
   * Groups the properties by category and sorts the categories by ascending getOrder, then builds
   * one PropertyCategory per group. Every category receives the same shortcuts map.
   */
  private void initCategories( List<IPropertyInfo> properties )
  {
    Map<FeatureCategory, List<IPropertyInfo>> mapListOfPropertiesByCategory = new HashMap<FeatureCategory, List<IPropertyInfo>>();
    for( IPropertyInfo pi : properties )
    {
      addProperty( mapListOfPropertiesByCategory, pi );
    }

    _categories = new ArrayList<PropertyCategory>( mapListOfPropertiesByCategory.size() );
    _preferredLabelWidth = 0;
    List<FeatureCategory> categories = new ArrayList<FeatureCategory>( mapListOfPropertiesByCategory.keySet() );
    Collections.sort( categories, new Comparator<FeatureCategory>()
    {
      public int compare( FeatureCategory o1, FeatureCategory o2 )
      {
        // Lower order values come first. Collections.sort is stable, so categories with equal
        // order keep their HashMap key order.
        return o1.getOrder() - o2.getOrder();
      }
    } );
    HashMap<Character, List<PropertyLabel>> shortcuts = new HashMap<Character, List<PropertyLabel>>();
    _editorMediators = new ArrayList<PropertyEditorMediator>( properties.size() );
    for( FeatureCategory strCategory : categories )
    {
      // The display key is the category name with each non-alphanumeric character replaced by an
      // underscore, so "Look & Feel" becomes "FeatureCategory.Look___Feel". The boolean argument
      // tells the category whether more than one category exists.
      PropertyCategory category = new PropertyCategory( this, StudioDisplayKeys.instance().resolve( "FeatureCategory." + strCategory.getName().replaceAll( "[^a-zA-Z0-9]", "_" ), new String[ 0 ] ), makeEditors( mapListOfPropertiesByCategory.get( strCategory ) ), categories.size() > 1, shortcuts );
      if( categories.size() > 1 )
      {
        // A lone category keeps the state it was constructed with. When there are several, a
        // category starts collapsed unless it is important or the project properties record it as
        // expanded.
        category.setCollapsed( !strCategory.isImportant() && !ProjectProperties.getInstance().getExpandedPropertyCategories().isExpanded( strCategory.getName() ) );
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

  private List<IPropertyEditor> makeEditors( List<IPropertyInfo> pis )
  {
    List<IPropertyEditor> editors = new ArrayList<IPropertyEditor>( pis.size() );
    for( IPropertyInfo pi : pis )
    {
      IPropertyEditor editor = PropertyEditorMap.instance().getEditorInstance( pi, this );
      _propInfoToEditors.put( pi, editor );
      // The mediator is read-only when the property is not writable or the owner refuses to edit
      // it, and it is given the presentation default value. Mediators are appended in category
      // order, so _editorMediators follows display order.
      _editorMediators.add( new PropertyEditorMediator( this, editor, !pi.isWritable() || !_owner.canEdit( pi ), pi.getPresentationInfo().getDefaultValue() ) );
      editors.add( editor );
    }
    return editors;
  }

  private void addProperty( Map<FeatureCategory, List<IPropertyInfo>> map, IPropertyInfo pi )
  {
    // Properties with no category fall into the default XML node attribute category.
    FeatureCategory strCategory = pi.getPresentationInfo().getCategory();
    if( strCategory == null )
    {
      strCategory = XMLNodeMetadataBuilder.DEFAULT_XML_NODE_ATTRIBUTE_CATEGORY;
    }

    List<IPropertyInfo> pis = map.get( strCategory );
    if( pis == null )
    {
      pis = new ArrayList<IPropertyInfo>();
      map.put( strCategory, pis );
    }

    pis.add( pi );
  }

  public List<?> getObjects()
  {
    return _objs;
  }

  private void addFocusOwnerListener()
  {
    KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Checking for an existing registration keeps repeated ancestorAdded calls from adding the
    // listener twice, which would deliver each focus event twice.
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


  private void addExternalPropertyChangeListener()
  {
    // One handler instance is shared by all objects, so the same instance can later be removed
    // from each of them.
    _externalPropertyChangeHandler = new ExternalPropertyChangeHandler( this );

    for( Object obj : _objs )
    {
      invokePropertyChangeHandler( obj, "addPropertyChangeListener", "Unable to bind to properties on " );
    }
  }

  private void removeExternalPropertyChangeListener()
  {
    for( Object obj : _objs )
    {
      invokePropertyChangeHandler( obj, "removePropertyChangeListener", "Unable to unbind from properties on " );
    }
  }

  // Calls the named add/remove listener method through the object's TypeInfo
  private void invokePropertyChangeHandler( Object obj, String handlerName, String errorPrefix )
  {
    IType type;
    // Gosu objects are resolved through their intrinsic type, and all other objects through their
    // Java class.
    if( obj instanceof IGosuObject )
    {
      type = ((IGosuObject)obj).getIntrinsicType();
    }
    else
    {
      type = TypeSystem.get( obj.getClass() );
    }
    try
    {
      IMethodInfo methAddPropertyChangeListener = type.getTypeInfo().getMethod( handlerName, TypeSystem.get( PropertyChangeListener.class ) );
      // Any exception thrown while looking up or calling the method is rethrown wrapped, with the
      // object and method name in the message.
      methAddPropertyChangeListener.getCallHandler().handleCall( obj, _externalPropertyChangeHandler );
    }
    catch( Exception e )
    {
      throw new RuntimeException( errorPrefix + obj + " most likely because its TypeInfo " +
                                  "does not provide the " + handlerName + "(java.beans.PropertyChangeListener) " +
                                  "method", e );
    }
  }

  public void makePropertyEditorActive( IPropertyInfo propertyInfo, int startSelection, int selectionEnd )
  {
    if( _propInfoToEditors != null )
    {
      IPropertyEditor iPropertyEditor = _propInfoToEditors.get( propertyInfo );
      // Only the first category that contains the editor is expanded, and this happens before the
      // editor is activated.
      for( PropertyCategory category : _categories )
      {
        if( category.containsEditor( iPropertyEditor ) )
        {
          category.setCollapsed( false );
          break;
        }
      }

      if( iPropertyEditor != null )
      {
        iPropertyEditor.activate();
        // The selection offsets are passed to the editor unchanged.
        iPropertyEditor.selectRange( startSelection, selectionEnd );
      }
    }
  }

  public void makePropertyEditorVisible( IPropertyInfo propertyInfo )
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
      // Lay out again so the expanded editor has bounds to scroll to
      getParent().validate();
      validateTree();

      if( iPropertyEditor != null )
      {
        // Maps the cell editor's bounds into _scrollPanel coordinates and scrolls so that area
        // comes into view.
        _scrollPanel.scrollRectToVisible( SwingUtilities.convertRectangle( iPropertyEditor.getPropertyCellEditor(), iPropertyEditor.getPropertyCellEditor().getBounds(), _scrollPanel ) );
      }
    }
  }

  @Override
  public IPropertiesEditorAutomator getAutomator()
  {
    // The automator is wrapped in a SafeAutomatorProxy rather than returned directly.
    return SafeAutomatorProxy.get( IPropertiesEditorAutomator.class, new DefaultPropertiesEditorPanelAutomator() );
  }

  public void refresh()
  {
    if( _editorMediators != null )
    {
      // Each mediator is refreshed in creation order, which is display order.
      for( PropertyEditorMediator mediator : _editorMediators )
      {
        mediator.refresh();
      }
    }
  }

  public void startPropertyChange()
  {
    _owner.startPropertyChange();
  }


  @Override
  public List<PropertyEditorMediator> getEditorMediators()
  {
    return _editorMediators;
  }

  class FocusChangeListener implements PropertyChangeListener
  {
    /**
     * Runs on every permanent-focus change in the application. It walks up from the focus owner
     * toward this panel, scrolling any PropertyCellEditor on the way into view within its parent.
     * The walk stops at the first PropertyCategory, which is repainted, or at this panel or the
     * root.
     */
    public void propertyChange( PropertyChangeEvent evt )
    {
      KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      Component c = focusMgr.getPermanentFocusOwner();

      if( c == null )
      {
        return;
      }

      do
      {
        if( c instanceof PropertyCellEditor )
        {
          ((JComponent)c.getParent()).scrollRectToVisible( c.getBounds() );
        }

        if( c instanceof PropertyCategory )
        {
          c.repaint();
          break;
        }
        c = c.getParent();
      } while( c != null && c != DefaultPropertiesEditorPanel.this );
    }
  }

  class FocusChangeListenerAdderRemover implements AncestorListener
  {
    public void ancestorAdded( AncestorEvent event )
    {
      addFocusOwnerListener();
    }

    public void ancestorRemoved( AncestorEvent event )
    {
      removeFocusOwnerListener();
    }

    public void ancestorMoved( AncestorEvent event )
    {
    }
  }

  public class DefaultPropertiesEditorPanelAutomator implements IPropertiesEditorAutomator
  {
    public IPropertyEditorAutomator getAutomatorForProperty( String property )
    {
      // Searches all editors linearly by property name and returns the first match in HashMap
      // order. An unknown name, such as a mistyped one, raises AutomationFailureException.
      for( IPropertyEditor propertyEditor : _propInfoToEditors.values() )
      {
        if( StringUtils.equals( propertyEditor.getPropertyName(), property ) )
        {
          return propertyEditor.getAutomator();
        }
      }

      throw new AutomationFailureException( "No editor found for \"" + property + "\" property" );
    }

    public IPropertiesOwner getPropertiesOwner()
    {
      return _owner;
    }
  }
}
