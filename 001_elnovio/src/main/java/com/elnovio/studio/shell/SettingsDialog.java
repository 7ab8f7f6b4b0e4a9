/*
 * A modal dialog over the shell frame that shows a PropertyPanel as its center and uses a
 * caller-chosen label on its OK button. OK copies the panel's values into the model and saves the
 * project properties file. An IllegalArgumentException during that step shows its message and
 * keeps the dialog open. Cancel reverts the properties to their saved state and applies the SCM
 * adapter from them again.
 */
package com.elnovio.studio.shell;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.project.PropertyPanel;
import com.elnovio.studio.util.MessageDisplay;

import java.awt.HeadlessException;

import javax.swing.JButton;
import javax.swing.JComponent;

public class SettingsDialog extends AbstractOkCancelDialog
{

  public SettingsDialog(String title, PropertyPanel propertyPanel) throws HeadlessException
  {
    this(title, propertyPanel, StudioDisplayKeys.instance().resolve("SettingsDialog.OK", new String[0]));
  }

  public SettingsDialog(String title, PropertyPanel propertyPanel, String okBtnLabel) throws HeadlessException
  {
    // The panel and label fields are assigned before configUi, so they already hold values if
    // configUi calls the create methods below.
    super(IShell.GET.instance().getFrame(), title, true);
    _propertyPanel = propertyPanel;
    _okBtnLabel = okBtnLabel;
    configUi();
  }

  @Override
  protected void setInitialSize()
  {
    setSize(800, 650);
  }


  protected JComponent createCenterPanel()
  {
    return _propertyPanel;
  }

  protected JButton createOkButton()
  {
    return new JButton(_okBtnLabel);
  }


  protected boolean setOk( boolean bOk )
  {
    try
    {
      // The model is filled before the file is saved. A validation failure while filling it
      // therefore stops the save. Exceptions other than IllegalArgumentException pass on to the
      // caller.
      _propertyPanel.populateModel();
      ProjectProperties.getInstance().saveFile();
    }
    catch( IllegalArgumentException exception )
    {
      MessageDisplay.displayError( exception.getMessage() );
      // Returning false stops the superclass OK handling, so the user can correct the input.
      return false;
    }
    return super.setOk( bOk );
  }

  protected boolean onCancel()
  {
    ProjectProperties.getInstance().revertToSaved();
    // After the revert, the SCM configuration is set from the reverted properties, so the adapter
    // in use matches the saved settings.
    PLDependencies.setScmConfig( ProjectProperties.getInstance().getSCMAdapter() );
    return super.onCancel();
  }
  private PropertyPanel _propertyPanel;

  private String _okBtnLabel;

}
