/*
 * A dialog where the user picks an env and a server for a new web service setting of one endpoint.
 * createCenterPanel builds one ConfigDimensionWidget each from the global env and server models
 * and lays them out in a single row. setOk checks the chosen pair before it hands on to the
 * superclass: it refuses two default values, a blank value that is not the default, and a pair for
 * which WebServiceController already has settings for this endpoint. getEnv and getServer read the
 * widgets back, so they need createCenterPanel to have run first.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.shell.config.ConfigDimensionModel;
import com.elnovio.studio.shell.config.ConfigDimensionValue;
import com.elnovio.studio.shell.config.ConfigDimensionWidget;
import com.elnovio.studio.util.MessageDisplay;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

public class NewEndPointSettingDialog extends AbstractOkCancelDialog {

  private IResourceTree _selection;
  private IEndPoint _endPoint;
  private ConfigDimensionWidget _env;
  private ConfigDimensionWidget _server;
  private JComponent _envComponent;
  private JComponent _serverComponent;

  public NewEndPointSettingDialog(IResourceTree selection, IEndPoint endPoint) throws HeadlessException {
    super(StudioDisplayKeys.instance().resolve("NewEndPointSettingDialog.New_Web_Service_Setting"));
    _selection = selection;
    _endPoint = endPoint;
    configUi();
  }

  /**
   * The checks run in a fixed order and each failure shows a warning and returns false without
   * calling super.setOk. For example, a default env with a server of "  " passes the first check,
   * then sets invalidNewServer and shows only the InvalidServer message.
   */
  public boolean setOk(boolean ok) {
    
    ConfigDimensionValue selectedEnv = _env.getSelectedValue();
    ConfigDimensionValue selectedServer = _server.getSelectedValue();
      
    if(selectedEnv.isDefault() && selectedServer.isDefault()) {
      MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("NewEndPointSettingDialog.You_cannot_overrite_the_e"));
      return false;
    }
    
    // Null or whitespace-only text counts as invalid only when the value is not the default one; a
    // default value passes whatever text it holds.
    boolean invalidNewEnv = ( selectedEnv.getValue() == null || StringUtils.isEmpty(selectedEnv.getValue().trim()) ) && ! selectedEnv.isDefault();
    boolean invalidNewServer = ( selectedServer.getValue() == null || StringUtils.isEmpty(selectedServer.getValue().trim()) ) && ! selectedServer.isDefault();
    
    if (invalidNewEnv  || invalidNewServer) { 
        if(invalidNewEnv && invalidNewServer) {
            MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("NewEndPointSettingDialog.InvalidEnvAndServer"));
        } else if (invalidNewEnv) {
            MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("NewEndPointSettingDialog.InvalidEnv"));
        }
        else {
            MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("NewEndPointSettingDialog.InvalidServer"));
        }
        return false;
    }

    // A default dimension becomes null, so the uniqueness check is asked about null for it; other
    // values are trimmed, so " dev " is checked as "dev".
    String env = selectedEnv.isDefault() ? null : selectedEnv.getValue().trim();
    String server = selectedServer.isDefault() ? null : selectedServer.getValue().trim();
       
    if( ! isUnique(env, server)) {
      // For a default dimension the message shows 'null', since env or server was set to null
      // above.
      MessageDisplay.displayWarning(
          "A web service setting for the env '" + env + "' and server '" + server + 
          "' already exists.");
      return false;
    }
    return super.setOk(ok);
  }

  /**
   * Unlike setOk, this returns the untrimmed text and does not turn a default value into null.
   */
  public String getEnv() {
    ConfigDimensionValue selectedValue = _env.getSelectedValue();
    if(selectedValue == null) {
      return null;
    }
    return selectedValue.getValue();
  }

  public String getServer() {
    ConfigDimensionValue selectedValue = _server.getSelectedValue();
    if(selectedValue == null) {
      return null;
    }
    return selectedValue.getValue();
  }

  /**
   * Also the only place _env and _server are assigned; the tags "env" and "server" name the two
   * widgets for DialogAutomator.
   */
  protected JComponent createCenterPanel() {

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));

    GridBagConstraints gbc = new GridBagConstraints();
    _env = new ConfigDimensionWidget(ConfigDimensionModel.GLOBAL_ENV_MODEL);
    _server = new ConfigDimensionWidget(ConfigDimensionModel.GLOBAL_SERVER_MODEL);
    _envComponent = DialogAutomator.tag("env", _env.getJComponent());
    _serverComponent = DialogAutomator.tag("server", _server.getJComponent());

    // Grid columns 0 to 3 of row 0 put both labels and both widgets on one line.
    panel.add(new JLabel(StudioDisplayKeys.instance().resolve("NewEndPointSettingDialog.Env_")), WebServiceSwingUtil.newMessageLabelLayout(0,0));
    panel.add(_envComponent, WebServiceSwingUtil.newMessageLabelLayout(1,0));
    panel.add(new JLabel(StudioDisplayKeys.instance().resolve("NewEndPointSettingDialog.Server_")), WebServiceSwingUtil.newMessageLabelLayout(2,0));
    panel.add(_serverComponent, WebServiceSwingUtil.newMessageLabelLayout(3,0));

    return panel;
  }

  protected void setInitialSize() {
    setSize(350, 115);
  }

  private boolean isUnique(String env, String server) {
    // A pair is unique when the controller reports no existing settings for this endpoint with
    // that env and server.
    return ! WebServiceController.instance().settingsExist(_endPoint, env, server);
  }
}
