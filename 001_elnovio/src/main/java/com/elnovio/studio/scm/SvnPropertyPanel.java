/*
 * Property panel for Subversion settings: two labeled text fields, one for the path and one for
 * the client root, bound to an SVNSCMAdapterProperties object. The fields are filled from the
 * properties once, in the constructor, and populateModel copies the current field text back.
 * Nothing is written to the properties until populateModel is called. Automation is not supported,
 * so getAutomator always throws.
 */
package com.elnovio.studio.scm;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.dialog.DataEntryForm;
import com.elnovio.studio.project.PropertyPanel;
import com.elnovio.studio.util.LabelPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class SvnPropertyPanel extends PropertyPanel {
  private SVNSCMAdapterProperties _svnProperties;
  private JTextField _svnPathField;
  private JTextField _clientRoot;

  public SvnPropertyPanel(SVNSCMAdapterProperties svnScmAdapterProperties) {
    _svnProperties = svnScmAdapterProperties;

    setLayout(new BorderLayout());

    LabelPanel labelPanel = new LabelPanel(StudioDisplayKeys.instance().resolve("SvnPropertyPanel.Title"), new BorderLayout());
    add(labelPanel, BorderLayout.NORTH);

    DataEntryForm container = new DataEntryForm(1);
    labelPanel.add(container, BorderLayout.NORTH);
    container.setBorder(BorderFactory.createEmptyBorder(0, 16, 0, 0));
    _svnPathField = container.addLabeledTextField(StudioDisplayKeys.instance().resolve("SvnPropertyPanel.Path"));
    _clientRoot = container.addLabeledTextField(StudioDisplayKeys.instance().resolve("SvnPropertyPanel.Root"));

    // Runs after both fields exist, since populateFromModel writes into them.
    populateFromModel();
  }

  public void populateModel() {
    _svnProperties.setPath(getSVNPathField().getText());
    _svnProperties.setClientRoot(getClientRootField().getText());
  }

  public IAutomator getAutomator() {
    throw new UnsupportedOperationException();
  }

  public JTextField getSVNPathField() {
    return _svnPathField;
  }

  public JTextField getClientRootField() {
    return _clientRoot;
  }

  private void populateFromModel() {
    getSVNPathField().setText(_svnProperties.getPath());
    getClientRootField().setText(_svnProperties.getClientRoot());
  }
}
