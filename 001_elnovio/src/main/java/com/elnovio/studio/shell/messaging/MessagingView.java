/*
 * Edits the messaging configuration of one module. It builds a MessagingConfigPanel over the
 * resource's data, tracks edits in its own undo manager, and writes them back on commit. The
 * resource is looked up through the resource tree's controller each time it is needed. Environment
 * names found in the file are added to the global environment dimension when the view is
 * constructed.
 */
package com.elnovio.studio.shell.messaging;

import com.elnovio.pl.system.integration.messaging.schema.MessagingConfigNode;
import com.elnovio.pl.system.integration.messaging.schema.MessagingNode;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.api.shell.AbstractView;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.shell.config.ConfigDimensionModel;
import com.elnovio.studio.shell.plugins.PluginConfigModel;
import com.elnovio.studio.shell.singlefile.SingleFilePromptPreFilter;
import com.elnovio.studio.shell.singlefile.SingleFileResource;
import com.elnovio.studio.util.swing.ActionPredicate;

import gw.xml.XMLNodeVisitor;
import gw.xml.parser2.PLXMLNode;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

class MessagingView extends AbstractView {

  private final RootMessagingResourceTree _resourceTree;

  private final PluginConfigModel _pluginConfigModel;

  private final AtomicUndoManager _undoManager;

  private MessagingConfigPanel _messagingConfigPanel;

  public MessagingView(RootMessagingResourceTree resourceTree, PluginConfigModel pluginConfigModel) {
    _resourceTree = resourceTree;
    _pluginConfigModel = pluginConfigModel;
    _undoManager = new AtomicUndoManager();
    addConfigDimensions(ConfigDimensionModel.GLOBAL_ENV_MODEL);
  }

  @Override
  protected JComponent generateMainPanel() {
    final SingleFilePromptPreFilter promptPreFilter = new SingleFilePromptPreFilter(_resourceTree);
    _messagingConfigPanel = new MessagingConfigPanel(getResource().getData(),
      ConfigDimensionModel.GLOBAL_ENV_MODEL, new ActionPredicate() {
      @Override
      public boolean accept() {
        return promptPreFilter.acceptEdit();
      }
    }, _pluginConfigModel, _undoManager);
    return _messagingConfigPanel;
  }

  @Override
  public void refresh() {
    // Undo history is dropped and the current panel disposed before the main panel is reset, so no
    // edit from the old panel carries over into the new one.
    _undoManager.discardAllEdits();
    dispose();
    resetMainPanel();
    super.refresh();
  }

  @Override
  protected AtomicUndoManager getUndoManager() {
    return _undoManager;
  }

  @Override
  protected void edit() { //nothing to do
  }

  @Override
  protected void setupPromptFilter() {
  }

  @Override
  public boolean isDirty() {
    return getResource().isDirty();
  }

  @Override
  public void commitChanges() throws IOException {
    // Panel edits are pushed into the model before the resource is saved; otherwise they would be
    // missing from the file.
    _messagingConfigPanel.saveModel();
    getResource().save();
  }

  @Override
  public IResourceTree getResourceTree() {
    return _resourceTree;
  }

  @Override
  public void dispose() {
    _messagingConfigPanel.dispose();
  }

  @Override
  public String getDisplayName() {
    return _resourceTree.getDisplayName();
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return _resourceTree.getIcon(iTypeFlags);
  }

  private void addConfigDimensions(final ConfigDimensionModel configDimensionModel) {
    // Visits every node and adds each non-null ENV value to the dimension model.
    getResource().getData().each(new XMLNodeVisitor<PLXMLNode>() {
      @Override
      public void visit(PLXMLNode node) {
        String value = node.getAttributeValue(MessagingNode.ENV);
        if (value != null) {
          configDimensionModel.addValue(value);
        }
      }});
  }

  private SingleFileResource<MessagingConfigNode> getResource() {
    return _resourceTree.getResourceController().getResource(_resourceTree.getModule());
  }
}
