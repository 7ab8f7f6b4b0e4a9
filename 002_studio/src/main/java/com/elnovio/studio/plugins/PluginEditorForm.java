package com.elnovio.studio.plugins;

import com.google.common.base.Supplier;
import com.elnovio.studio.messaging.DomEditorContext;
import com.elnovio.studio.plugins.dom.AbstractPlugin;
import com.elnovio.studio.plugins.dom.Plugin;
import com.intellij.util.xml.ui.Committable;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Form of the plugin registry editor: the plugin's name and interface on top, the list of plugin
 * implementations on the left and the parameters of the selected one on the right.
 */
public class PluginEditorForm implements Committable {
  private final PluginMasterPanel masterPanel = new PluginMasterPanel();
  private final ParamsPanel paramsPanel = new ParamsPanel();
  private final JLabel headerLabel = new JLabel();
  private final JPanel panel = new JPanel(new BorderLayout());
  private Supplier<Plugin> model;

  public PluginEditorForm() {
    headerLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panel.add(headerLabel, BorderLayout.NORTH);
    panel.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, masterPanel.getPanel(), paramsPanel.getRootComponent()), BorderLayout.CENTER);
  }

  /**
   * Must run before reset. The selected plugin's parameters follow the list selection.
   */
  public void init(Supplier<Plugin> model, DomEditorContext context) {
    this.model = model;
    masterPanel.init(model, context);
    paramsPanel.init(context);
    masterPanel.addSelectionListener(e -> paramsPanel.setPlugin((AbstractPlugin) masterPanel.getSelectedPlugin()));
  }

  public JPanel getPanel() {
    return panel;
  }

  public void commit() {
    masterPanel.commit();
  }

  public void reset() {
    Plugin plugin = model.get();
    headerLabel.setText(plugin == null ? "" : PluginsBundle.message("PluginEditorForm.Header",
      plugin.getName().getStringValue(), plugin.getInterface().getStringValue()));
    masterPanel.reset();
    paramsPanel.setPlugin((AbstractPlugin) masterPanel.getSelectedPlugin());
  }

  public void dispose() {
    masterPanel.dispose();
  }
}
