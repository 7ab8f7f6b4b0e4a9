/*
 * OK/Cancel dialog that asks for one identifier and validates it as a new type name in the package
 * implied by the selected tree node. The selection and the display key are stored before
 * configUi() runs. When OK is pressed, setOk refuses an empty name silently and refuses a taken
 * name with a warning; only a unique name is passed to the superclass. The name getters recompute
 * their results from the field text and the selection on every call.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.MessageDisplay;

import gw.lang.reflect.TypeSystem;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewClassDialog extends AbstractOkCancelDialog implements INewGosuClassDialog {
  private IdentifierTextField _className;
  private IResourceTree _selection;
  private String _resourceTypeDisplayKey;

  public NewClassDialog( Frame owner, IResourceTree selection, String resourceTypeDisplayKey ) throws HeadlessException {
    // The title is the resolved "New" prefix joined directly to the resolved resource-type name,
    // with no separator added between them.
    super( owner, StudioDisplayKeys.instance().resolve( "NewClassDialog.New_", new String[0] ) +
                  StudioDisplayKeys.instance().resolve( resourceTypeDisplayKey, new String[0] ),
           true );
    _selection = selection;
    _resourceTypeDisplayKey = resourceTypeDisplayKey;
    configUi();
  }

  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel( new GridBagLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
    GridBagConstraints c = new GridBagConstraints();

    // The resource-type key is resolved first and passed as the single argument of the name
    // prompt.
    JLabel labelId = new JLabel( StudioDisplayKeys.instance().resolve( "NewClassDialog._Name",
                                                                       new String[]{StudioDisplayKeys.instance().resolve( _resourceTypeDisplayKey, new String[]{} )} ) );
    _className = DialogAutomator.tag( "name", new IdentifierTextField() );

    // Row counter: the label goes in row 0 and the field in row 1, leaving iY at 2.
    int iY = 0;

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( labelId, c );

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = iY++;
    // REMAINDER together with weightx 1.0 lets the field span the row and take extra width, while
    // the label keeps its natural size.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets( 2, 2, 0, 0 );
    panel.add( _className, c );

    return panel;
  }

  protected void setInitialSize() {
    super.setInitialSize();
    // Keeps the height the superclass computed and fixes the width at 400 pixels.
    setSize( 400, getHeight() );
  }

  /**
   * Validates the entry before delegating: empty text returns false with no message, and a taken
   * name shows a warning and returns false.
   */
  public boolean setOk( boolean bOk ) {
    String strClassName = _className.getText();
    if( (strClassName == null) || (strClassName.length() == 0) )
    {
      return false;
    }
    else if( !isUnique( strClassName ) ) {
      MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve( "NewClassDialog.A_type_with_the_name__", new String[] { strClassName } ) );
      return false;
    }
    else {
      return super.setOk( bOk );
    }
  }

  private boolean isUnique( String relativeClassName ) {
    // An empty package string means the default package, so no dot is prepended. For example,
    // package "a.b" and name "Foo" give "a.b.Foo".
    String strPackage = AbstractGosuClassCreator.getPackageFromSelection( _selection );
    String strQualifiedClassName;
    if( strPackage.length() > 0 ) {
      strQualifiedClassName = strPackage + '.' + relativeClassName;
    }
    else {
      strQualifiedClassName = relativeClassName;
    }

    // This cast assumes the selection's controller is a GosuClassBaseController; any other
    // controller type throws ClassCastException.
    GosuClassBaseController gosuController = (GosuClassBaseController) _selection.getResourceController();
    File file = gosuController.getFile( strQualifiedClassName, _selection.getModule(), ".gs", true, false );

    // Check the filesystem before the type system.
    File dirFile = new File( file.getParentFile(), relativeClassName );
    // The name is unique only if no directory with the class's name sits where the .gs file would
    // go and the type system has no valid type by that name. Because of &&, the type lookup is
    // skipped once that directory exists.
    return !dirFile.exists() &&
           TypeSystem.getByFullNameIfValid( strQualifiedClassName ) == null;
  }

  public String getRelativeClassName() {
    return _className.getText();
  }

  /**
   * Built from the current field text on each call, so it reflects the latest edit. With the
   * default package selected, it is the bare name.
   */
  public String getQualifiedClassName() {
    String strQualifiedClassName = getRelativeClassName();
    String strPackage = AbstractGosuClassCreator.getPackageFromSelection( _selection );
    if( strPackage.length() > 0 ) {
      strQualifiedClassName = strPackage + '.' + strQualifiedClassName;
    }
    return strQualifiedClassName;
  }

  public String getPackageName() {
    return AbstractGosuClassCreator.getPackageFromSelection( _selection );
  }
}
