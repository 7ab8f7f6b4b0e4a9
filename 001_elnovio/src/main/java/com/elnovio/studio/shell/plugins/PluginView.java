/*
 * Shows one plugin's configuration as an editable view, backed by the plugin resource that its
 * resource tree supplies. At construction it adds every server and env attribute value found in
 * the plugin XML to the global server and env dimension models, which the panel receives later.
 * The panel is built lazily in generateMainPanel, and commitChanges and dispose go through it.
 * refresh throws away the undo history and the panel, reloads the plugin through the controller
 * and rebuilds the panel. An automator proxy reads and writes the Gosu class field of the panel's
 * detail panel.
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.pl.plugin.schema.PluginImplNodeBase;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.AbstractView;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.config.ConfigDimensionModel;
import com.elnovio.studio.shell.plugins.automation.IPluginViewAutomator;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.swing.ActionPredicate;

import gw.xml.XMLNodeVisitor;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;

class PluginView extends AbstractView implements IAutomatable {

  private final PluginResourceTree  _resourceTree;
  /**
   * Not final because refresh replaces it with the reloaded resource from the tree.
   */
  private       PluginResource      _pluginState;
  private final AtomicUndoManager   _undoManager;
  private       PluginPanel         _pluginPanel;
  private final IPluginViewAutomator _automator;

  PluginView(PluginResourceTree resourceTree) {
    _resourceTree = resourceTree;
    _pluginState = _resourceTree.getPlugin();

    // This needs _pluginState, so it must stay after the assignment above. Otherwise the visitor
    // would dereference null.
    addConfigDimensions(PluginImplNodeBase.SERVER, ConfigDimensionModel.GLOBAL_SERVER_MODEL);
    addConfigDimensions(PluginImplNodeBase.ENV, ConfigDimensionModel.GLOBAL_ENV_MODEL);

    _undoManager = new AtomicUndoManager();

    _automator = SafeAutomatorProxy.get(IPluginViewAutomator.class, new PluginViewAutomator());
  }

  /**
   * {@inheritDoc}
   */
  protected JComponent generateMainPanel() {

    // Each edit in the panel first asks this filter through the predicate below. A false result
    // from acceptEdit blocks the edit.
    final PluginPromptPreFilter promptPreFilter = new PluginPromptPreFilter(_pluginState, getResourceTree());
    _pluginPanel = new PluginPanel(_pluginState.getPlugin(), ConfigDimensionModel.GLOBAL_SERVER_MODEL, ConfigDimensionModel.GLOBAL_ENV_MODEL, new ActionPredicate() {
      @Override
      public boolean accept() {
        return promptPreFilter.acceptEdit();
      }
    });
    // The top edge has zero width and the left, bottom and right edges are one pixel wide, drawn
    // in the control shadow colour.
    _pluginPanel.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()));
    return _pluginPanel;
  }

  protected AtomicUndoManager getUndoManager() {
    return _undoManager;
  }

  protected void setupPromptFilter() {}
  protected void edit() {}

  /**
   * The order matters. Undo history that points at the old panel is dropped, then the panel is
   * disposed, then the controller reloads. Only after that is the plugin re-fetched from the tree,
   * so that resetMainPanel builds on fresh state.
   */
  public void refresh() {
    _undoManager.discardAllEdits();
    dispose();
    PluginResourceController.getInstance().refresh();
    _pluginState = _resourceTree.getPlugin();
    resetMainPanel();
    super.refresh();
  }

  public boolean isDirty() {
    return _pluginState.isDirty();
  }

  public void commitChanges() throws IOException {
    // The panel's pending edits are written into the model first, so the save below persists them
    // and not the older state.
    _pluginPanel.saveModel();
    _pluginState.save();
  }

  public IResourceTree getResourceTree() {
    return _resourceTree;
  }

  public void dispose() {
    _pluginPanel.dispose();
  }

  public String getDisplayName() {
    return _pluginState.getPluginName();
  }

  public Icon getIcon(int iTypeFlags) {
    return _resourceTree.getIcon(iTypeFlags);
  }

  private void addConfigDimensions(final XMLAttributeDeclaration<String> attr, final ConfigDimensionModel configDimensionModel) {
    // Visits every node of the plugin XML. A node without the attribute gives null and is skipped.
    _pluginState.getPlugin().each(new XMLNodeVisitor<PLXMLNode>() {
      public void visit(PLXMLNode node) {
        String value = node.getAttributeValue(attr);
        if (value != null) {
          configDimensionModel.addValue(value);
        }
      }
    });
  }

  /**
   * {@inheritDoc}
   */
  public IPluginViewAutomator getAutomator() {
    return _automator;
  }

  private class PluginViewAutomator implements IPluginViewAutomator {

    public String getGosuClass() {
      return getGosuDetailPanel().getGosuClassWidget().getText();
    }

    public void setGosuClass(String gosuClass) {
      getGosuDetailPanel().getGosuClassWidget().getEditor().setText(gosuClass);
    }

    /**
     * Assumes the panel's detail panel is a PluginGosuDetailPanel. Any other type makes the cast
     * throw ClassCastException.
     */
    private PluginGosuDetailPanel getGosuDetailPanel() {
      return (PluginGosuDetailPanel) _pluginPanel.getDetailPanel();
    }

  }
}
