/*
 * Edits a remote server node through two text fields, the server URL and the connect script, laid
 * out at the top of the panel. Values are copied from the node when the panel is built and copied
 * back only by populateModel. Until then, field edits, including those made through the automator,
 * leave the node unchanged.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.dialog.DataEntryForm;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.util.LabelPanel;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RemoteServerPropertiesPanel extends PropertyPanel implements IPanelModel
{
  /**
   * Node being edited; the same object is read at construction and written in populateModel.
   */
  private RemoteServerProperties _properties;
  private JTextField _urlField;
  private JTextField _connectScript;
  
  // Constructs a new RemoteServerPropertiesPanel.  
  // @param properties The properties that should be displayed/edited
  // by this panel.
  //
  public RemoteServerPropertiesPanel(RemoteServerProperties properties)
  {
    _properties = properties;
    JPanel generalSettingsPanel = new JPanel();
    add(generalSettingsPanel, BorderLayout.NORTH);
    generalSettingsPanel.setLayout(new BoxLayout(generalSettingsPanel, BoxLayout.Y_AXIS));

    LabelPanel contentsPanel = new LabelPanel(StudioDisplayKeys.instance().resolve("RemoteServerPropertiesPanel.Connection_Options"), new BorderLayout());
    generalSettingsPanel.add(contentsPanel);

    DataEntryForm formPanel = new DataEntryForm(1);

    _urlField = formPanel.addLabeledTextField(StudioDisplayKeys.instance().resolve("RemoteServerPropertiesPanel.Server_URL"));

    _connectScript = formPanel.addLabeledTextField(StudioDisplayKeys.instance().resolve("RemoteServerPropertiesPanel.Connect_Script"));

    contentsPanel.add(formPanel, BorderLayout.NORTH);

    // Runs last because it writes into both fields, which exist only after the form is built.
    populateFromModel();
  }

  // Populate the UI from the properties
  //
  private void populateFromModel()
  {
    _urlField.setText(_properties.getServerURL());
    // A null script is shown as an empty field, the inverse of the mapping in populateModel.
    _connectScript.setText(_properties.getConnectScript() == null ? "" : _properties.getConnectScript());
  }

  //----------------------------------------------------------------
  // IPanelModel: write the UI values back into the properties
  //----------------------------------------------------------------
  public void populateModel()
  {
    _properties.setServerURL(_urlField.getText());
    // Empty script text is stored as null, so a script cleared in the field returns to the unset
    // state; the URL, by contrast, is stored as typed, even when empty.
    _properties.setConnectScript(_connectScript.getText().length() == 0 ? null : _connectScript.getText());
  }

  RemoteServerProperties getProperties()
  {
    return _properties;
  }
  
  //----------------------------------------------------------------
  // Returns the automator for this panel.
  //----------------------------------------------------------------
  public IAutomator getAutomator()
  {
    // The automator is wrapped in a proxy for its interface; its setters change only the text
    // fields, not the node.
    return SafeAutomatorProxy.get(IRemoteServerPropertiesPanelAutomator.class, new RemoteServerPropertiesPanelAutomator());
  }

  public class RemoteServerPropertiesPanelAutomator implements IRemoteServerPropertiesPanelAutomator
  {
    public void setUrl(String url)
    {
      _urlField.setText(url);
    }

    public void setConnectScript(String script)
    {
     _connectScript.setText(script);
    }
  }
}
