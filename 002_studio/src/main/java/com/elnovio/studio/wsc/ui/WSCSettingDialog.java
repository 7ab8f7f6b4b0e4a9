/*
 * Builds the form in the constructor; the caller then calls init to load services from a target
 * directory, shows the dialog, which blocks because it is modal, and reads ok and the public
 * fields once it returns. Choosing a service refills the port list from myServiceMap, keeping the
 * chosen port when the new list has it.
 */
package com.elnovio.studio.wsc.ui;

import com.elnovio.studio.wsc.WSCBundle;
import com.elnovio.studio.wsc.WSCUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.xml.namespace.QName;

/**
 * Modal dialog editing one setting of a web service collection. Services and ports are offered
 * from the WSDL files fetched into the target directory; ok tells whether the user confirmed.
 */
public class WSCSettingDialog extends JDialog {
  public JTextField env = new JTextField();
  public JTextField server = new JTextField();
  public JComboBox<QName> service = new JComboBox<>();
  public JComboBox<QName> port = new JComboBox<>();
  public JPanel overrideUrlPanel = new JPanel(new GridLayout(1, 2));
  public JTextField overrideURL = new JTextField();
  public JPanel configurationProviderPanel = new JPanel(new GridLayout(1, 2));
  public JComboBox configurationProviderName = new JComboBox();
  /**
   * Stays false unless the OK button was pressed; Cancel leaves it false.
   */
  public boolean ok;
  /**
   * Maps each service to its ports. Empty until init runs, so before that the port list offers
   * only WSCUtil.NULL_QNAME.
   */
  private Map<QName, List<QName>> myServiceMap = Collections.emptyMap();

  public WSCSettingDialog() {
    setModal(true);
    setTitle(WSCBundle.message("WSCSettingDialog.Title"));
    // Editable, so a provider name that is not in the list can be typed in.
    configurationProviderName.setEditable(true);
    overrideUrlPanel.add(new JLabel(WSCBundle.message("WSCSettingDialog.OverrideURL")));
    overrideUrlPanel.add(overrideURL);
    configurationProviderPanel.add(new JLabel(WSCBundle.message("WSCSettingDialog.ConfigurationProvider")));
    configurationProviderPanel.add(configurationProviderName);

    // Four rows of label and field pairs, filled row by row in the order added.
    JPanel fields = new JPanel(new GridLayout(4, 2));
    fields.add(new JLabel(WSCBundle.message("Column.Env")));
    fields.add(env);
    fields.add(new JLabel(WSCBundle.message("Column.Server")));
    fields.add(server);
    fields.add(new JLabel(WSCBundle.message("Column.WSDLService")));
    fields.add(service);
    fields.add(new JLabel(WSCBundle.message("Column.Port")));
    fields.add(port);

    JPanel content = new JPanel();
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    content.add(fields);
    content.add(overrideUrlPanel);
    content.add(configurationProviderPanel);

    JButton okButton = new JButton(WSCBundle.message("WSCSettingDialog.OK"));
    JButton cancelButton = new JButton(WSCBundle.message("WSCSettingDialog.Cancel"));
    // ok is set before dispose, so it is already true when the modal show call returns to the
    // caller.
    okButton.addActionListener(e -> {
      ok = true;
      dispose();
    });
    cancelButton.addActionListener(e -> dispose());
    JPanel buttons = new JPanel();
    buttons.add(okButton);
    buttons.add(cancelButton);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(content, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    // Makes the Enter key press OK.
    getRootPane().setDefaultButton(okButton);
    service.addActionListener(e -> updatePorts());
  }

  /**
   * Reads the services and ports of the fetched WSDL files in the target directory.
   */
  public void init(Module module, VirtualFile targetDirectory) {
    List<VirtualFile> wsdls = new ArrayList<>();
    // With no target directory the list stays empty and only WSCUtil.NULL_QNAME is offered as a
    // service.
    if (targetDirectory != null) {
      for (VirtualFile child : targetDirectory.getChildren()) {
        // The constant is on the left, so a file without an extension, whose getExtension gives
        // null, is skipped; the match ignores case, so .WSDL counts too.
        if ("wsdl".equalsIgnoreCase(child.getExtension())) {
          wsdls.add(child);
        }
      }
    }
    myServiceMap = WSCUtil.fetchServiceMap(wsdls);
    service.removeAllItems();
    // Added first, so after the refill it is the item selected in the service list.
    service.addItem(WSCUtil.NULL_QNAME);
    for (QName name : myServiceMap.keySet()) {
      service.addItem(name);
    }
    updatePorts();
  }

  private void updatePorts() {
    // Saved before the list is cleared, because removeAllItems drops the selection.
    Object selected = port.getSelectedItem();
    port.removeAllItems();
    port.addItem(WSCUtil.NULL_QNAME);
    // A selected service without an entry in the map gives null here, which leaves only
    // WSCUtil.NULL_QNAME in the list.
    List<QName> ports = myServiceMap.get(service.getSelectedItem());
    if (ports != null) {
      for (QName name : ports) {
        port.addItem(name);
      }
    }
    if (selected != null) {
      // For a combo box that is not editable, an item missing from the list does not change the
      // selection; for example, an old port absent from the new service's ports leaves
      // WSCUtil.NULL_QNAME selected.
      port.setSelectedItem(selected);
    }
  }
}
