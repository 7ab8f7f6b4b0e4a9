/*
 * OK/Cancel dialog that asks for a test class name in the package implied by the selected tree
 * node. Package resolution goes through the same AbstractGosuClassCreator helper that
 * NewClassDialog uses. When OK is pressed, setOk adds a "Test" suffix to the entered name if it
 * lacks one. It then requires that no .gs file, no same-named directory and no valid type exists
 * for the result before the superclass accepts it.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.shell.enhancement.GosuTestClassController;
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

public class NewTestClassDialog extends AbstractOkCancelDialog implements INewGosuClassDialog
{
  private IdentifierTextField _className;
  private IResourceTree _selection;
  /**
   * Read only in isUnique, which runs from setOk.
   */
  private GosuTestClassController _controller;

  public NewTestClassDialog(Frame owner, IResourceTree selection, GosuTestClassController controller ) throws HeadlessException
  {
    super(owner, StudioDisplayKeys.instance().resolve("NewTestClassDialog.New_Test_Class", new String[0]), true);
    _selection = selection;
    // _controller is assigned after configUi(); nothing in the panel setup reads it.
    configUi();
    _controller = controller;
  }

  protected JComponent createCenterPanel()
  {
    JPanel panel = new JPanel( new GridBagLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
    GridBagConstraints c = new GridBagConstraints();

    JLabel labelId = new JLabel(  StudioDisplayKeys.instance().resolve( "NewTestClassDialog.Test_Name", new String[0]) );
    _className = DialogAutomator.tag( "name", new IdentifierTextField() );

    // Row counter: the label goes in row 0 and the field in row 1.
    int iY = 0;

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 2, 0, 0);
    panel.add(labelId, c);

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = iY++;
    // REMAINDER plus weightx 1.0 lets the field fill the row's width.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 2, 0, 0);
    panel.add(_className, c);

    return panel;
  }

  protected void setInitialSize()
  {
    super.setInitialSize();
    // Keeps the superclass height and fixes the width at 400 pixels.
    setSize(400, getHeight());
  }

  private String getPackageFromSelection() {
    return AbstractGosuClassCreator.getPackageFromSelection( _selection );
  }

  public boolean setOk( boolean bOk ) {
    String strClassName = _className.getText();
    if( (strClassName == null) || (strClassName.length() == 0) )
    {
      return false;
    }
    else
    {
      // Example: "Foo" is checked as "FooTest", and "FooTest" stays as it is. The match is
      // case-sensitive, so "Footest" becomes "FootestTest".
      if( !strClassName.endsWith( "Test" ) )
      {
        strClassName = strClassName + "Test";
      }

      if( !isUnique( strClassName ) )
      {
        // The warning shows the suffixed name, which is the name that was actually checked.
        MessageDisplay.displayWarning( StudioDisplayKeys.instance().resolve("NewTestClassDialog.A_class_with_the_name__", new String[] { strClassName }) );
        return false;
      }
      else
      {
        return super.setOk( bOk );
      }
    }
  }

  private boolean isUnique( String relativeClassName ) {
    String strPackage = getPackageFromSelection();
    String strQualifiedClassName;
    if( strPackage.length() > 0 ) {
      strQualifiedClassName = strPackage + '.' + relativeClassName;
    }
    else {
      strQualifiedClassName = relativeClassName;
    }

    // The location the controller reports for a .gs source of this qualified name. Both that file
    // and a sibling directory named after the class must be absent.
    File file = _controller.getFile( strQualifiedClassName, _selection.getModule(), ".gs", true, false );

    // Check the filesystem before the type system.
    File dirFile = new File( file.getParentFile(), relativeClassName );
    // All three conditions must hold. && stops at the first existing file or directory, so the
    // type system is asked only when both are absent.
    return !file.exists() && !dirFile.exists() &&
           TypeSystem.getByFullNameIfValid( strQualifiedClassName ) == null;
  }

  /**
   * Returns the field text as typed, without the "Test" suffix that setOk adds for its uniqueness
   * check.
   */
  public String getRelativeClassName()
  {
    return _className.getText();
  }

  /**
   * The relative name is prefixed with the selection's package only when that package is
   * non-empty, and the result is recomputed on each call.
   */
  public String getQualifiedClassName() {
    String strQualifiedClassName = getRelativeClassName();
    String strPackage = getPackageFromSelection();
    if( strPackage.length() > 0 )
    {
      strQualifiedClassName = strPackage + '.' + strQualifiedClassName;
    }
    return strQualifiedClassName;
  }

  public String getPackageName() {
    return getPackageFromSelection();
  }
}
