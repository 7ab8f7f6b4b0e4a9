/*
 * Dialog that asks for the name of a new plugin implementation under a resource tree node and puts
 * the node's display name in its title. setOk refuses names that are empty or that match the
 * display name of one of the node's current children, so a name accepted on OK is non-empty and
 * distinct at that moment.
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.MessageDisplay;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

class NewPluginDialog extends AbstractOkCancelDialog {

  public NewPluginDialog(Frame owner, IResourceTree resourceTree) {
    super(owner, StudioDisplayKeys.instance().resolve("NewPluginDialog.New_") + resourceTree.getDisplayName(), true);
    _resourceTree = resourceTree;
    _nameLabel = new JLabel(StudioDisplayKeys.instance().resolve("NewPluginDialog.Name"));
    // Tagged as name so DialogAutomator can find the field; 30 columns sets its preferred width.
    _name = DialogAutomator.tag("name", new IdentifierTextField());
    _name.setColumns(30);
    configUi();
  }

  /**
   * Both components sit in column 0 with the default relative row, so the label sits above the
   * text field, which spans the remaining width and takes all extra horizontal space.
   */
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    GridBagConstraints c = new GridBagConstraints();

    // Name Label
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 2, 0, 0);
    panel.add(_nameLabel, c);

    // Name TextField
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 2, 0, 0);
    panel.add(_name, c);

    return panel;
  }

  /**
   * An empty name is rejected without a message and a duplicate with a warning; only a name that
   * passes both checks reaches the base dialog.
   */
  public boolean setOk(boolean bOk) {
    String pluginName = getPluginName();
    if (StringUtils.isEmpty(pluginName)) {
      return false;
    }
    if (!isUnique(pluginName)) {
      MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("NewPluginDialog.The_plugin_", pluginName));
      return false;
    }
    return super.setOk(bOk);
  }

  public String getPluginName() {
    return _name.getText();
  }

  /**
   * Exact, case-sensitive comparison against each child's display name, so Foo and foo count as
   * different names.
   */
  private boolean isUnique(String pluginName) {
    for (IResourceTree pluginResourceTree : _resourceTree.getChildren()) {
      if (pluginName.equals(pluginResourceTree.getDisplayName())) {
        return false;
      }
    }
    return true;
  }

  private final JLabel _nameLabel;
  private final IdentifierTextField _name;

  private final IResourceTree _resourceTree;
}
