/*
 * Builds the editor panel for one typecode node of an LOB typelist. The top tab holds the code,
 * name, description, priority and retired fields, plus an incident dropdown for exposure types.
 * The bottom tab pane holds children, parents, categories and localizations lists. Each field is
 * filled from the node through a reflected property accessor, and listeners write every edit
 * straight back into that same TypecodeNode, so the node is the shared state. The retired flag and
 * incident edits must pass TypelistPromptPreFilter.acceptEdit, and the widget is reset to the
 * node's value when they do not.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.intellitext.ChainedDocumentFilter;
import com.elnovio.studio.shell.beanmodel.NumericIntelliTextModel;
import com.elnovio.studio.shell.fields.NumericIntelliTextField;
import com.elnovio.studio.shell.fields.TextIntelliTextField;
import com.elnovio.studio.shell.typelists.MultiListEditorPanel;
import com.elnovio.studio.shell.typelists.TypecodeLocalizationListEditorPanel;
import com.elnovio.studio.shell.typelists.TypelistPromptPreFilter;
import com.elnovio.studio.shell.typelists.TypelistResource;
import com.elnovio.studio.shell.typelists.TypelistResourceController;
import com.elnovio.studio.splitpane.CollapsibleSplitPane;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.swing.ActionPredicate;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeIntrinsicTypeFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class LOBTypecodePanel extends JPanel
{
  /**
   * The node being edited; every field listener reads from and writes to it directly.
   */
  private TypecodeNode _typecode;
  private IResourceTree _resourceTree;
  /**
   * Null when LOBMetadata names no child typelist for this typecode's typelist; the public child
   * methods check for that.
   */
  private LOBChildCategoryListEditorPanel _childrenPanel;
  /**
   * Null when LOBMetadata names no parent typelist for this typecode's typelist.
   */
  private LOBParentCategoryListEditorPanel _parentsPanel;
  /**
   * Bottom tab pane; the add-child methods bring the children tab to the front on it before
   * starting the add.
   */
  private TabPane _bottomPane;

  public LOBTypecodePanel( TypecodeNode typecode, IResourceTree resourceTree )
  {
    super( new BorderLayout() );
    _typecode = typecode;
    _resourceTree = resourceTree;
    // configUI reads both fields, so they must be assigned before this call.
    configUI();
  }

  /**
   * Shows the children tab, then starts adding a brand-new code; does nothing when this typelist
   * has no child typelist.
   */
  public void addNewCodeAsChild()
  {
    if( _childrenPanel != null )
    {
      _bottomPane.selectTabWithContent( _childrenPanel, true );
      _childrenPanel.addNew();
    }
  }

  /**
   * Same as addNewCodeAsChild, but links a code that already exists in the child typelist.
   */
  public void addExistingCodeAsChild()
  {
    if( _childrenPanel != null )
    {
      _bottomPane.selectTabWithContent( _childrenPanel, true );
      _childrenPanel.addExisting();
    }
  }

  /**
   * False whenever there is no children panel, so callers can use this to enable or disable the
   * action.
   */
  public boolean canAddNewCodeAsChild()
  {
    return _childrenPanel != null && _childrenPanel.canAddNew();
  }

  public boolean canAddExistingCodeAsChild()
  {
    return _childrenPanel != null && _childrenPanel.canAddExisting();
  }

  /**
   * Calls the children panel without a null check, so it may only be used when the typelist has a
   * child typelist.
   */
  public void fireTableDataChanged()
  {
    _childrenPanel.rebuildTable();
  }

  public LOBChildCategoryListEditorPanel getChildrenPanel()
  {
    return _childrenPanel;
  }

  public LOBParentCategoryListEditorPanel getParentsPanel()
  {
    return _parentsPanel;
  }

  /**
   * Each sub-panel is disposed only if it was created, which mirrors the conditional creation in
   * configUI.
   */
  public void dispose()
  {
    if( _childrenPanel != null )
    {
      _childrenPanel.dispose();
    }
    if (_parentsPanel != null)
    {
      _parentsPanel.dispose();
    }
  }

  /**
   * Grid layout of the properties panel: code at columns 0-1 and name at columns 2-3 of row 0;
   * description on row 1, spanning three columns; priority at columns 0-1 of row 2, with retired
   * at column 2 spanning two; incident, when shown, on row 3 spanning three columns.
   */
  private void configUI()
  {
    JPanel propertiesPanel = new JPanel( new GridBagLayout() );

    // Code
    {
      JLabel codeLabel = new JLabel( StudioDisplayKeys.instance().resolve( "LOB.Typecode.Code" ) );
      IPropertyInfo property = getPropertyForField( TypecodeNode.CODE );
      // Required field whose prompt filter chains this typelist with its parent and child
      // typelists.
      final TextIntelliTextField codeTextField = createTextField( property, true, true );
      // The code of a typecode that the base defines is shown, not edited.
      if( _typecode.isInternal() )
      {
        codeTextField.setReadOnlyFormMode( true );
      }
      // The document listener renames the typecode as the user types, and the focus listener
      // reports a code that is already taken when the user leaves the field.
      addCodeUpdatingDocListener( codeTextField, property );
      addCodeFocusEventListener( codeTextField );
      codeTextField.setPreferredSize( new Dimension( 15, 0 ) );
      propertiesPanel.add( codeLabel, newBoxLayout( 0, 0 ) );
      propertiesPanel.add( codeTextField, newStretchyLayout( 1, 0, 1 ) );
    }

    // Name
    {
      JLabel nameLabel = new JLabel( StudioDisplayKeys.instance().resolve( "LOB.Typecode.Name" ) );
      IPropertyInfo property = getPropertyForField( TypecodeNode.NAME );
      // Required, but filtered against this typecode's own typelist only.
      final TextIntelliTextField nameTextField = createTextField( property, true, false);
      addUpdatingDocListener( nameTextField, property );
      nameTextField.setPreferredSize( new Dimension( 15, 0 ) );
      propertiesPanel.add( nameLabel, newBoxLayout( 2, 0 ) );
      propertiesPanel.add( nameTextField, newStretchyLayout( 3, 0, 1 ) );
    }

    // Description
    {
      JLabel descriptionLabel = new JLabel( StudioDisplayKeys.instance().resolve( "LOB.Typecode.Description" ) );
      IPropertyInfo property = getPropertyForField( TypecodeNode.DESC );
      final TextIntelliTextField descriptionTextField = createTextField( property, true, false );
      descriptionTextField.setPreferredSize( new Dimension( 30, 0 ) );
      addUpdatingDocListener( descriptionTextField, property );
      propertiesPanel.add( descriptionLabel, newBoxLayout( 0, 1 ) );
      propertiesPanel.add( descriptionTextField, newStretchyLayout( 1, 1, 3 ) );
    }

    // Priority
    {
      JLabel priorityLabel = new JLabel( StudioDisplayKeys.instance().resolve( "LOB.Typecode.Priority" ) );
      IPropertyInfo property = getPropertyForField( TypecodeNode.PRIORITY );
      // Optional; an empty priority is stored as null by the int listener.
      final NumericIntelliTextField priorityTextField = createNumberField( property, false );
      addIntUpdatingDocListener( priorityTextField, property );
      priorityTextField.setPreferredSize( new Dimension( 15, 0 ) );
      propertiesPanel.add( priorityLabel, newBoxLayout( 0, 2 ) );
      propertiesPanel.add( priorityTextField, newStretchyLayout( 1, 2, 1 ) );
    }

    String typelistName = _typecode.getParent().getName();
    TypelistResource typelist = TypelistResourceController.getInstance().getResource( getModule(), typelistName );
    // A single prefilter gates the retired box and the incident dropdown, and, through
    // editPredicate, the categories and localizations panels.
    final TypelistPromptPreFilter preFilter = new TypelistPromptPreFilter( typelist, _resourceTree );
    ActionPredicate editPredicate = new ActionPredicate()
    {
      public boolean accept()
      {
        return preFilter.acceptEdit();
      }
    };

    // Retired
    final JCheckBox retiredCheckBox = new JCheckBox( StudioDisplayKeys.instance().resolve( "LOB.Typecode.Retired" ), _typecode.isRetired() );
    retiredCheckBox.addItemListener( new ItemListener()
    {
      @Override
      public void itemStateChanged( ItemEvent e )
      {
        // Acts only when the box differs from the node, so the setSelected revert below fires a
        // second event that does nothing.
        if( _typecode.isRetired() != retiredCheckBox.isSelected() )
        {
          if( preFilter.acceptEdit() )
          {
            _typecode.setRetired( retiredCheckBox.isSelected() );
          }
          else
          {
            // Edit refused: reset the box to the node's value.
            retiredCheckBox.setSelected( _typecode.isRetired() );
          }
        }
      }
    } );
    propertiesPanel.add( retiredCheckBox, newStretchyLayout( 2, 2, 2 ) );
    // Incident dropdown (only for exposure types)
    if( LOBMetadata.isExposureType( typelistName ) )
    {
      final JComboBox incidentDropdown = createIncidentDropdown( preFilter );
      JLabel incidentLabel = new JLabel( StudioDisplayKeys.instance().resolve( "LOB.Typecode.Incident" ) );
      propertiesPanel.add( incidentLabel, newBoxLayout( 0, 3 ) );
      propertiesPanel.add( incidentDropdown, newStretchyLayout( 1, 3, 3 ) );
    }

    JPanel propertiesContainer = new JPanel( new BorderLayout() );
    propertiesContainer.add( propertiesPanel, BorderLayout.NORTH );
    TabPane topPane = new TabPane( 7 );
    topPane.addTab( StudioDisplayKeys.instance().resolve( "LOB.PropertiesTab" ), null, propertiesContainer );

    _bottomPane = new TabPane( 7 );
    JComponent selectedTab = null;
    // Which tab starts selected: children if present, else parents, else categories.
    if( LOBMetadata.getChildTypelistName( _typecode.getParent().getName() ) != null )
    {
      _childrenPanel = LOBChildCategoryListEditorPanel.create( _typecode,
                                                               _resourceTree.getModule(),
                                                               _resourceTree );
      // The tab title is resolved with the child typelist name as its argument.
      _bottomPane.addTab( StudioDisplayKeys.instance().resolve( "LOB.ChildrenTab", LOBMetadata.getChildTypelistName( _typecode.getParent().getName() ) ), null, _childrenPanel );
      selectedTab = _childrenPanel;
    }
    if( LOBMetadata.getParentTypelistName( _typecode.getParent().getName() ) != null )
    {
      _parentsPanel = LOBParentCategoryListEditorPanel.create(_resourceTree.getModule(), _typecode);
      _bottomPane.addTab(StudioDisplayKeys.instance().resolve("LOB.ParentsTab", LOBMetadata.getParentTypelistName(_typecode.getParent().getName())), null, _parentsPanel);
      if( selectedTab == null )
      {
        selectedTab = _parentsPanel;
      }
    }

    // Categories
    final JComponent categoriesTable = createCategoriesPanel( editPredicate );
    _bottomPane.addTab( StudioDisplayKeys.instance().resolve( "LOB.CategoriesTab" ), null, categoriesTable );

    // Localizations
    TypecodeLocalizationListEditorPanel localizationsPanel = TypecodeLocalizationListEditorPanel.create( _typecode, editPredicate, null );
    _bottomPane.addTab( StudioDisplayKeys.instance().resolve( "LOB.LocalizationsTab" ), null, localizationsPanel );

    if( selectedTab == null )
    {
      selectedTab = categoriesTable;
    }
    _bottomPane.selectTabWithContent( selectedTab, true );

    CollapsibleSplitPane splitPane = new CollapsibleSplitPane( 1, topPane, _bottomPane );
    splitPane.setPosition( 35 );
    add( splitPane, BorderLayout.CENTER );
  }

  /**
   * Stacks two list editors, categories and category lists, on one tab; both use the same edit
   * predicate.
   */
  private JComponent createCategoriesPanel( ActionPredicate editPredicate )
  {
    MultiListEditorPanel panel = new MultiListEditorPanel();
    panel.addListEditorPanel( StudioDisplayKeys.instance().resolve( "LOB.Categories.Title" ), new LOBCategoryListEditorPanel( _resourceTree.getModule(), _typecode, editPredicate ) );
    panel.addListEditorPanel( StudioDisplayKeys.instance().resolve( "LOB.CategoryLists.Title" ), new LOBCategorylistListEditorPanel( _resourceTree.getModule(), _typecode, editPredicate ) ) ;
    return panel;
  }

  /**
   * Looks up the property of the reflected TypecodeNode type by the field's XML attribute name;
   * its accessor then reads and writes that attribute on any node.
   */
  private IPropertyInfo getPropertyForField(XMLAttributeDeclaration<?> field)
  {
    IType type = XMLNodeIntrinsicTypeFactory.getType( TypecodeNode.class );
    IPropertyInfo property = type.getTypeInfo().getProperty( field.getAttributeName() );
    return property;
  }

  /**
   * Always starts with a prefilter for this typecode's own typelist; when asked, it adds one for
   * each parent and child typelist that LOBMetadata names.
   */
  private ChainedDocumentFilter createDocFilter(boolean includeParentAndChild)
  {
    String thisTypelistName = _typecode.getParent().getName();
    TypelistResource thisTypelist = TypelistResourceController.getInstance().getResource( getModule(), thisTypelistName );
    TypelistPromptPreFilter filter = new TypelistPromptPreFilter(thisTypelist, _resourceTree );
    ChainedDocumentFilter chainedFilter = new ChainedDocumentFilter();
    chainedFilter.addPreFilter( filter );
    if( includeParentAndChild )
    {
      String parentName = LOBMetadata.getParentTypelistName( thisTypelistName ) ;
      String childName = LOBMetadata.getChildTypelistName( thisTypelistName ) ;
      addTypelistToFilter( parentName, chainedFilter );
      addTypelistToFilter( childName, chainedFilter );
    }
    return chainedFilter;
  }

  /**
   * A null name adds nothing, so a typelist with no parent or child keeps a shorter chain.
   */
  private void addTypelistToFilter( String typelistName, ChainedDocumentFilter chainedFilter )
  {
    if( typelistName != null )
    {
      TypelistResource typelistModel = TypelistResourceController.getInstance().getResource( getModule(), typelistName );
      TypelistPromptPreFilter filter = new TypelistPromptPreFilter( typelistModel, _resourceTree );
      chainedFilter.addPreFilter( filter );
    }
  }

  /**
   * The options are the valid incident codes for the module, and the starting selection mirrors
   * the node's current incident category.
   */
  private JComboBox createIncidentDropdown( final TypelistPromptPreFilter preFilter )
  {
    final CategoryNode incidentCategory = getExistingIncidentCategory();
    final JComboBox comboBox = new JComboBox( LOBMetadata.validIncidentCodes( getModule() ) );
    setIncidentComboSelection( incidentCategory, comboBox );

    comboBox.addItemListener( new ItemListener()
    {
      @Override
      public void itemStateChanged( ItemEvent e )
      {
        // Changing the selection also fires a DESELECTED event for the old item; only the SELECTED
        // one is handled.
        if( e.getStateChange() == ItemEvent.SELECTED )
        {
          String selection = (String)e.getItem();
          final CategoryNode incidentCategory = getExistingIncidentCategory();
          // The comparison ignores case; with a stored code of "auto", choosing "AUTO" counts as
          // no change and writes nothing.
          if( incidentCategory == null || !selection.equalsIgnoreCase( incidentCategory.getCode() ) )
          {
            if( preFilter.acceptEdit() )
            {
              setIncidentCategory( selection );
            }
            else
            {
              // Refused: reset to the stored code. That fires an event equal to the stored code,
              // which the check above ignores; with no category the index becomes -1, which fires
              // no SELECTED event.
              setIncidentComboSelection( incidentCategory, comboBox );
            }
          }
        }
      }
    } );

    return comboBox;
  }

  /**
   * Matches case-insensitively; clears the selection (index -1) when there is no category, its
   * code is null, or the code is not among the options.
   */
  private void setIncidentComboSelection( CategoryNode incidentCategory, JComboBox comboBox )
  {
    if( incidentCategory != null && incidentCategory.getCode() != null )
    {
      for( int i = 0; i < comboBox.getItemCount(); i++ )
      {
        String item = (String)comboBox.getItemAt( i );
        if( item != null && item.equalsIgnoreCase( incidentCategory.getCode() ) )
        {
          comboBox.setSelectedIndex( i );
          return;
        }
      }
      comboBox.setSelectedIndex( -1 ); // not in list
    }
    else
    {
      comboBox.setSelectedIndex( -1 );
    }
  }

  /**
   * Leaves the node with exactly one incident category holding value: the last one in the list is
   * updated, any others are removed, and one is created if none exists.
   */
  private void setIncidentCategory( String value )
  {
    final List<? extends CategoryNode> categories = _typecode.getCategories();
    boolean found = false;
    // Scanning backwards keeps the unvisited indexes valid after a removal. For example, with
    // incident categories at indexes 1 and 4, index 4 gets the value and index 1 is removed.
    for( int i = categories.size() - 1; i >= 0; i-- ) // go backwards, as we may be removing objects from the list....
    {
      CategoryNode category = categories.get( i );
      if( LOBMetadata.getIncidentName().equals( category.getTypelist() ) )
      {
        if( !found )
        {
          category.setCode( value );
          found = true;
        }
        else
        {
          _typecode.removeChildElement( category );
        }
      }
    }
    if( !found )
    {
      CategoryNode incidentCategory = new CategoryNode();
      _typecode.addChild( incidentCategory );
      incidentCategory.setTypelist( LOBMetadata.getIncidentName() );
      incidentCategory.setCode( value );
    }
  }

  /**
   * Returns the first category whose typelist is the incident typelist, or null; after
   * setIncidentCategory runs there is at most one.
   */
  private CategoryNode getExistingIncidentCategory()
  {
    final List<? extends CategoryNode> categories = _typecode.getCategories();
    for( CategoryNode category : categories )
    {
      if( LOBMetadata.getIncidentName().equals( category.getTypelist() ) )
      {
        return category;
      }
    }
    return null;
  }

  /**
   * Asserts the property is a String, turns off the suggestion popup, and fills in the current
   * value. configUI attaches the listeners only after this returns, so the initial fill writes
   * nothing back and triggers no recode.
   */
  private TextIntelliTextField createTextField(IPropertyInfo property, boolean required, boolean checkParentAndChild)
  {
    assert property.getFeatureType().equals( TypeSystem.get( String.class ) );
    ChainedDocumentFilter chainedFilter = createDocFilter(checkParentAndChild);
    final TextIntelliTextField textField = new TextIntelliTextField( chainedFilter, null, required )
    {
      protected boolean hasIntelliTextPopup()
      {
        return false;
      }
    };
    String value = (String) property.getAccessor().getValue( _typecode );
    textField.getEditor().setText( value );
    return textField;
  }

  /**
   * Number field backed by a NumericIntelliTextModel bound to the property; its filter covers only
   * this typecode's typelist.
   */
  private NumericIntelliTextField createNumberField( IPropertyInfo property, boolean required )
  {
    assert property.getFeatureType().equals( TypeSystem.get( Integer.class ) );
    ChainedDocumentFilter chainedFilter = createDocFilter( false );
    NumericIntelliTextModel numericModel = new NumericIntelliTextModel( null );
    numericModel.setField( property );
    final NumericIntelliTextField numberField = new NumericIntelliTextField( chainedFilter, null, numericModel, required );
    String value = (String) property.getAccessor().getValue( _typecode );
    // A null priority leaves the field empty.
    if( value != null )
    {
      numberField.getEditor().setText( value );
    }
    return numberField;
  }

  /**
   * On every insert, remove or attribute change, the whole field text is written to the property,
   * so the node always mirrors the field, including an empty string.
   */
  private void addUpdatingDocListener( final TextIntelliTextField textField, final IPropertyInfo property )
  {
    textField.getEditor().getDocument().addDocumentListener( new DocumentListener()
    {
      @Override
      public void insertUpdate( DocumentEvent e )
      {
        property.getAccessor().setValue( _typecode, textField.getText() );
      }

      @Override
      public void removeUpdate( DocumentEvent e )
      {
        property.getAccessor().setValue( _typecode, textField.getText() );
      }

      @Override
      public void changedUpdate( DocumentEvent e )
      {
        property.getAccessor().setValue( _typecode, textField.getText() );
      }
    });
  }

  private void addCodeUpdatingDocListener( final TextIntelliTextField textField, final IPropertyInfo property )
  {
    // One controller per code field, built for this panel's module.
    final TypecodeReferenceController controller = new TypecodeReferenceController( getModule(), TypelistResourceController.getInstance() );
    textField.getEditor().getDocument().addDocumentListener( new DocumentListener()
    {
      @Override
      public void insertUpdate( DocumentEvent e )
      {
        update();
      }

      @Override
      public void removeUpdate( DocumentEvent e )
      {
        update();
      }

      @Override
      public void changedUpdate( DocumentEvent e )
      {
        update();
      }

      private void update()
      {
        String code = textField.getText();
        // Renames only when no typecode in the parent already has the typed code; clashes are left
        // for the focus listener to report.
        if( _typecode.getParent().getTypecode( code ) == null )
        {
          controller.recodeTypecode( _typecode, code );
        }
      }
    });
  }

  private String getModule()
  {
    return _resourceTree.getModule();
  }

  private void addCodeFocusEventListener( final TextIntelliTextField codeField )
  {
    codeField.getEditor().addFocusListener( new FocusListener()
    {
      @Override
      public void focusGained( FocusEvent e ) {}

      @Override
      public void focusLost( FocusEvent e )
      {
        String code = codeField.getText();
        if( code != null && !code.equals( _typecode.getCode() ) && _typecode.getParent().getTypecode( code ) != null )
        {
          MessageDisplay.displayError( StudioDisplayKeys.instance().resolve( "LOB.Typecode.DuplicateError", _typecode.getParent().getName(), code ) );
          // Deferred so the focus request runs after the current focus change has finished.
          SwingUtilities.invokeLater( new Runnable()
          {
            public void run()
            {
              codeField.grabFocus();
            }
          } );
        }
      }
    } );
  }

  /**
   * Stores the text only when Integer.parseInt accepts it. Values outside the int range, such as
   * "3000000000", count as invalid.
   */
  private void addIntUpdatingDocListener( final NumericIntelliTextField textField, final IPropertyInfo property )
  {
    textField.getEditor().getDocument().addDocumentListener( new DocumentListener()
    {
      @Override
      public void insertUpdate( DocumentEvent e )
      {
        String text = textField.getText();
        try
        {
          Integer.parseInt( text );
        }
        catch( NumberFormatException e1 )
        {
          // An invalid insert, such as "1a", keeps the previously stored value.
          return;
        }
        property.getAccessor().setValue( _typecode, text );
      }

      @Override
      public void removeUpdate( DocumentEvent e )
      {
        String text = textField.getText();
        try
        {
          Integer.parseInt( text );
        }
        catch( NumberFormatException e1 )
        {
          // An invalid text after a removal clears the priority to null; for example, deleting "5"
          // leaves "", which is stored as null.
          property.getAccessor().setValue( _typecode, null );
          return;
        }
        property.getAccessor().setValue( _typecode, text );
      }

      @Override
      public void changedUpdate( DocumentEvent e )
      {
        String text = textField.getText();
        try
        {
          Integer.parseInt( text );
        }
        catch( NumberFormatException e1 )
        {
          return;
        }
        property.getAccessor().setValue( _typecode, text );
      }
    });
  }

  /**
   * A one-cell constraint anchored west with 2-pixel insets that never stretches; used for labels.
   */
  private GridBagConstraints newBoxLayout( int x, int y )
  {
    return new GridBagConstraints( x, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 );
  }

  /**
   * Fills horizontally with weightx 1.0 across gridwidth columns, so these fields take up the
   * spare width.
   */
  private GridBagConstraints newStretchyLayout( int x, int y, int gridwidth )
  {
    return new GridBagConstraints( x, y, gridwidth, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 );
  }

}
