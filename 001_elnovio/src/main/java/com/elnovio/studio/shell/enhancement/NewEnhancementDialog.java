/*
 * OK/Cancel dialog that gathers the name of a new enhancement, the type it enhances, and, when no
 * tree node was selected, a package and, in internal mode, a module. It is opened either from a
 * selected resource tree node, where the user picks the type from a type list, or with the type
 * name already known, where the package and a free name are filled in up front. Package, module
 * and controller come from the selection when there is one, and otherwise from the text field, the
 * combo box and defaults. Before OK is accepted, the name is checked against existing files and
 * against both the class and template controllers.
 */
package com.elnovio.studio.shell.enhancement;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.shell.gosuclass.BaseGosuPackageResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseController;
import com.elnovio.studio.shell.gosuclass.GosuClassController;
import com.elnovio.studio.shell.gosuclass.GosuTemplateController;
import com.elnovio.studio.shell.gosuclass.GosuTestTemplateController;
import com.elnovio.studio.shell.gosuclass.TypeSelectionPane;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.ClassUtil;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.ClassUtils;

public class NewEnhancementDialog extends AbstractOkCancelDialog
{
  private IdentifierTextField _enhancementName;
  private IdentifierTextField _packageName;
  private JComboBox _module;
  /**
   * Type list shown only when a selection exists; its list selection drives the suggested name and
   * the OK button.
   */
  private TypeSelectionPane _enhancedTypeName;
  /**
   * Null when the dialog was opened with a type name instead of a tree node.
   */
  private IResourceTree _selection;
  /**
   * Set only by the type-name constructor and then preferred over the type list.
   */
  private String _typeName;

  public NewEnhancementDialog( Frame owner, IResourceTree selection )
    throws HeadlessException
  {
    super( owner, StudioDisplayKeys.instance().resolve( "NewEnhancementDialog.New_Enhancement", new String[]{} ), true );
    _selection = selection;
    configUi();
    // OK starts disabled and is enabled only once a type is picked in the list.
    enableOkButton( false );
  }

  public NewEnhancementDialog( Frame owner, String typeToEnhance )
    throws HeadlessException
  {
    super( owner, StudioDisplayKeys.instance().resolve( "NewEnhancementDialog.New_Enhancement", new String[]{} ), true );
    // The constructor reads _packageName and _enhancementName just after this call, so the UI must
    // be built before _typeName and the package are set.
    configUi();
    _typeName = typeToEnhance;

    if( typeToEnhance.contains( "." ) )
    {
      _packageName.setText( typeToEnhance.substring( 0, typeToEnhance.lastIndexOf( "." ) ) );
    }

    // Example: for "a.b.Foo" the package field is set to "a.b", and the loop tries
    // "FooEnhancement", then "FooEnhancement2", "FooEnhancement3" and so on until isUnique accepts
    // one inside package "a.b".
    String relativeTypeName = ClassUtils.getShortClassName( _typeName );
    String suggestedName = relativeTypeName + "Enhancement";
    int suffix = 2;
    while( !isUnique( suggestedName ) )
    {
      suggestedName = relativeTypeName + "Enhancement" + suffix++;
    }

    _enhancementName.setText( suggestedName );
  }

  protected JComponent createCenterPanel()
  {
    //        The UI:
    //
    //        ---------------------------------------------------
    //        |Package Name:
    //        |    _____________________________________________
    //        |Module:
    //        |    _____________________________________________
    //        |Type to Enhance:
    //        |    _____________________________________________
    //        |Enhancement Name:
    //        |    _____________________________________________
    //        ---------------------------------------------------
    //
    //        Package and Module are shown only when there is no
    //        selection in the tree; Type to Enhance only when there is
    JPanel panel = new JPanel( new GridBagLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
    GridBagConstraints c = new GridBagConstraints();
    int iY = 0;

    // With a selection, _packageName and _module stay null, which getPackageFromSelection and
    // getModule check for.
    if( _selection == null )
    {
      JLabel packageName = new JLabel( StudioDisplayKeys.instance().resolve( "NewEnhancementDialog.Package_Name", new String[]{} ) );
      _packageName = DialogAutomator.tag( "package", new IdentifierTextField( true ) );

      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.NONE;
      c.gridx = 0;
      c.gridy = iY++;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.insets = new Insets( 2, 2, 0, 0 );
      panel.add( packageName, c );

      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.BOTH;
      c.gridx = 0;
      c.gridy = iY++;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridheight = 1;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets( 2, 2, 0, 0 );
      panel.add( _packageName, c );

      // Outside internal mode no combo is built, so getModule falls back to "configuration".
      if( StudioConfiguration.getInstance().isInInternalMode() )
      {
        JLabel module = new JLabel( StudioDisplayKeys.instance().resolve( "NewEnhancementDialog.Module", new String[]{} ) );
        ArrayList<String> names = new ArrayList<>();
        String defaultModule = StudioUtilities.getAvailableModulesAndDefault( names );
        _module = DialogAutomator.tag( "module", new JComboBox<>( names.toArray() ) );
        
        // If no default module is reported, the combo keeps its own first item selected.
        if( defaultModule != null )
        {
          _module.setSelectedItem( defaultModule );
        }
        
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = iY++;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets( 2, 2, 0, 0 );
        panel.add( module, c );

        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = iY++;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets( 2, 2, 0, 0 );
        panel.add( _module, c );
      }
    }

    JLabel enhancementName = new JLabel( StudioDisplayKeys.instance().resolve( "NewEnhancementDialog.Enhancement_Name", new String[]{} ) );
    _enhancementName = DialogAutomator.tag( "name", new IdentifierTextField() );

    JLabel className = new JLabel( StudioDisplayKeys.instance().resolve( "NewEnhancementDialog.Type_to_Enhance", new String[]{} ) );
    className.setVisible( _selection != null );
    _enhancedTypeName = new TypeSelectionPane();
    _enhancedTypeName.setVisible( _selection != null );
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( className, c );

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.BOTH;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( _enhancedTypeName, c );

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( enhancementName, c );

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    // iY is not incremented here because this is the last row.
    c.gridy = iY;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( _enhancementName, c );

    _enhancedTypeName.getList().getSelectionModel().addListSelectionListener(
      new ListSelectionListener()
      {
        // Holds the name this listener last filled in, so a name the user typed is never
        // overwritten.
        private String _lastValue = "";

        public void valueChanged( ListSelectionEvent e )
        {
          String value = (String)_enhancedTypeName.getList().getSelectedValue();
          // Example: picking "a.Foo" into an empty field gives "FooEnhancement"; then picking
          // "a.Bar" replaces it with "BarEnhancement" because the field still equals _lastValue,
          // but if the user had typed "MyEnh" it stays; clearing the selection disables OK and
          // blanks only an auto-filled name.
          if( value == null )
          {
            value = "";
            enableOkButton( false );
          }
          else
          {
            value = ClassUtil.getNameNoPackage( value ) + "Enhancement";
            enableOkButton( true );
          }

          if( _enhancementName.getText().length() == 0 ||
            _enhancementName.getText().equals( _lastValue ) )
          {
            _enhancementName.setText( value );
            _lastValue = _enhancementName.getText();
          }
        }
      } );

    return panel;
  }

  protected void setInitialSize()
  {
    super.setInitialSize();
    // Width is fixed at 400 pixels while the height computed by the superclass is kept.
    setSize( 400, getHeight() );
  }

  private String getPackageFromSelection()
  {
    // With no selection the package comes from the text field, or is empty if that field was never
    // built.
    if( _selection == null )
    {
      if( _packageName != null )
      {
        return _packageName.getText();
      }
      return "";
    }

    if( _selection instanceof BaseGosuPackageResourceTree )
    {
      return ((BaseGosuPackageResourceTree)_selection).getQualifiedPackageName();
    }

    // For a non-package node, such as a class inside a package, the parent package is used; any
    // other node yields the default (empty) package.
    if( _selection.getParent() instanceof BaseGosuPackageResourceTree )
    {
      return ((BaseGosuPackageResourceTree)_selection.getParent()).getQualifiedPackageName();
    }

    return "";
  }

  private boolean isUnique( String relativeClassName )
  {
    String strPackage = getPackageFromSelection();
    String strQualifiedClassName;
    if( strPackage.length() > 0 )
    {
      strQualifiedClassName = strPackage + '.' + relativeClassName;
    }
    else
    {
      strQualifiedClassName = relativeClassName;
    }
    GosuClassBaseController gosuController = getResourceController();
    // The template controller is chosen to match the kind of controller, test or not, so the check
    // covers templates of the same kind.
    GosuClassBaseController templateController = gosuController instanceof GosuTestClassController
                                                ? GosuTestTemplateController.instance()
                                                : GosuTemplateController.instance();
    File file = gosuController.getFile( strQualifiedClassName, getModule(), ".gsx", true, false );
    // A directory with the same name beside the would-be .gsx file also counts as a clash, as does
    // an existing class or template with that qualified name.
    File dirFile = new File( file.getParentFile(), relativeClassName );
    return !dirFile.exists() &&
           !gosuController.exists( strQualifiedClassName ) &&
           !templateController.exists( strQualifiedClassName );
  }

  public String getModule()
  {
    // Precedence is the selection's module, then the combo choice, then "configuration" outside
    // internal mode; only internal mode with no selection and no combo gives null.
    if( _selection != null )
    {
      return _selection.getModule();
    }
    if( _module != null )
    {
      return (String)_module.getSelectedItem();
    }
    if( !StudioConfiguration.getInstance().isInInternalMode() )
    {
      return "configuration";
    }
    return null;
  }

  private GosuClassBaseController getResourceController()
  {
    if( _selection != null )
    {
      // The selection's controller is cast without a check, so the selected node must belong to a
      // Gosu class controller.
      return (GosuClassBaseController)_selection.getResourceController();
    }
    else
    {
      return GosuClassController.instance();
    }
  }

  protected boolean setOk( boolean bOk )
  {
    String enhancementName = _enhancementName.getText();
    // An empty name is rejected silently, without a warning.
    if( enhancementName == null || enhancementName.length() == 0 )
    {
      return false;
    }

    if( !isUnique( enhancementName ) )
    {
      // A taken name shows a warning and returns false without calling the superclass.
      MessageDisplay.displayWarning(
        StudioDisplayKeys.instance().resolve( "NewEnhancementDialog.A_class_with_the_name__", new String[]{enhancementName} ) );
      return false;
    }

    return super.setOk( bOk );
  }

  public String getEnhancementName()
  {
    return _enhancementName.getText();
  }

  public String getEnhancedTypeName()
  {
    // Without a preset _typeName, this reads the type chosen in the type list.
    return _typeName != null ? _typeName : _enhancedTypeName.getType().getName();
  }

  public String getQualifiedClassName()
  {
    // Example: package "a.b" and name "FooEnhancement" give "a.b.FooEnhancement"; with an empty
    // package the bare name is returned.
    String strQualifiedClassName = getEnhancementName();
    String strPackage = getPackageFromSelection();
    if( strPackage.length() > 0 )
    {
      strQualifiedClassName = strPackage + '.' + strQualifiedClassName;
    }
    return strQualifiedClassName;
  }

  public String getPackageName()
  {
    return getPackageFromSelection();
  }
}
