/*
 * Builds the whole Swing component tree in the constructor and exposes each piece as a public
 * field, so the caller reaches the tables, tree and buttons directly and embeds root. The left
 * side stacks two titled table panels, resources above settings, each with a column of buttons.
 * The right side holds the fetched tree with the fetch and settings buttons below it. Labels all
 * come from WSCBundle.
 */
package com.elnovio.studio.wsc.ui;

import com.elnovio.studio.wsc.WSCBundle;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * Layout of the web service collection editor: the resource table, the settings table and the
 * tree of fetched files. WSCEditor binds the models and listeners.
 */
public class WSCPanel {
  /**
   * Assigned last in the constructor, once the split pane exists; it is the only component meant
   * to be added to a container.
   */
  public JPanel root;
  public JTable resources;
  public JTable settings;
  public JTree fetchedResources;
  public JButton addResourceButton;
  public JButton editResourceButton;
  public JButton removeResourceButton;
  public JButton moveResourceUpButton;
  public JButton moveResourceDownButton;
  public JButton addSettingButton;
  public JButton editSettingButton;
  public JButton removeSettingButton;
  public JButton moveSettingUpButton;
  public JButton moveSettingDownButton;
  public JButton fetchButton;
  public JButton gotoSettings;

  public WSCPanel() {
    resources = new JTable();
    settings = new JTable();
    fetchedResources = new JTree();
    // Keeps the top node of the fetched tree shown instead of only its children.
    fetchedResources.setRootVisible(true);
    addResourceButton = new JButton(WSCBundle.message("WSCPanel.Add"));
    editResourceButton = new JButton(WSCBundle.message("WSCPanel.Edit"));
    removeResourceButton = new JButton(WSCBundle.message("WSCPanel.Remove"));
    moveResourceUpButton = new JButton(WSCBundle.message("WSCPanel.MoveUp"));
    moveResourceDownButton = new JButton(WSCBundle.message("WSCPanel.MoveDown"));
    addSettingButton = new JButton(WSCBundle.message("WSCPanel.Add"));
    editSettingButton = new JButton(WSCBundle.message("WSCPanel.Edit"));
    removeSettingButton = new JButton(WSCBundle.message("WSCPanel.Remove"));
    moveSettingUpButton = new JButton(WSCBundle.message("WSCPanel.MoveUp"));
    moveSettingDownButton = new JButton(WSCBundle.message("WSCPanel.MoveDown"));
    fetchButton = new JButton(WSCBundle.message("WSCPanel.Fetch"));
    gotoSettings = new JButton(WSCBundle.message("WSCPanel.Settings"));

    // Both table panels come from the same helper; the order of the buttons passed is their
    // top-to-bottom order on the panel's right side.
    JPanel resourcesPanel = tablePanel(WSCBundle.message("WSCPanel.Resources"), resources,
        addResourceButton, editResourceButton, removeResourceButton, moveResourceUpButton, moveResourceDownButton);
    JPanel settingsPanel = tablePanel(WSCBundle.message("WSCPanel.SettingsTitle"), settings,
        addSettingButton, editSettingButton, removeSettingButton, moveSettingUpButton, moveSettingDownButton);
    // A 2 by 1 grid gives the resources and settings panels equal height.
    JPanel tables = new JPanel(new GridLayout(2, 1));
    tables.add(resourcesPanel);
    tables.add(settingsPanel);

    JPanel fetchedPanel = new JPanel(new BorderLayout());
    fetchedPanel.setBorder(BorderFactory.createTitledBorder(WSCBundle.message("WSCPanel.Fetched")));
    fetchedPanel.add(new JBScrollPane(fetchedResources), BorderLayout.CENTER);
    JPanel fetchButtons = new JPanel();
    fetchButtons.add(fetchButton);
    fetchButtons.add(gotoSettings);
    fetchedPanel.add(fetchButtons, BorderLayout.SOUTH);

    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tables, fetchedPanel);
    // Weight 1.0 gives all extra width to the tables on the left when the split pane grows; the
    // fetched panel keeps its width.
    splitPane.setResizeWeight(1.0);
    root = new JPanel(new BorderLayout());
    root.add(splitPane, BorderLayout.CENTER);
  }

  /**
   * Puts the table in a scroll pane in the center and the buttons in one vertical column on the
   * east side, inside a titled border.
   */
  private static JPanel tablePanel(String title, JTable table, JButton... buttons) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createTitledBorder(title));
    panel.add(new JBScrollPane(table), BorderLayout.CENTER);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
    for (JButton button : buttons) {
      // Every button starts disabled; enabling the others later is up to whoever holds the fields.
      button.setEnabled(false);
      buttonPanel.add(button);
    }
    // Only the first button passed starts enabled, which is the add button in both calls. At least
    // one button must be passed, or this index throws.
    buttons[0].setEnabled(true);
    panel.add(buttonPanel, BorderLayout.EAST);
    return panel;
  }
}
