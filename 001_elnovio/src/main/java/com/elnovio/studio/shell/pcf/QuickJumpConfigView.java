/*
 * Shows the quickjump configuration in a QuickjumpConfigEditorPanel. Dirty state lives in the
 * QuickJumpFileController singleton rather than in the view, so the tree and any view share it.
 * refresh reloads the config from the controller and clears the flag; commitChanges writes the
 * held config to the controller's file.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.pl.web.navigator.QuickJumpConfigFile;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.AbstractView;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.StudioUtilities;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * This view displays the quickjump configuration file, which is
 * managed by the QuickJumpFileController singleton.
 */
public class QuickJumpConfigView extends AbstractView {
  private AtomicUndoManager _undoManager = new AtomicUndoManager();
  private QuickJumpConfigFile _config;
  private QuickJumpConfigResourceTree _resourceTree;

  /**
   * Created on the first generateMainPanel call and reused after that.
   */
  private QuickjumpConfigEditorPanel _editor;

  public QuickJumpConfigView(QuickJumpConfigFile config, QuickJumpConfigResourceTree quickJumpConfigResourceTree) {
    _config = config;
    _resourceTree = quickJumpConfigResourceTree;
  }

  public QuickJumpConfigResourceTree getResourceTree() {
    return _resourceTree;
  }

  protected JComponent generateMainPanel() {
    if (_editor == null) {
      _editor = new QuickjumpConfigEditorPanel(new PromptPreFilter() {
        // Every edit attempt asks the controller whether the module may be edited, then evicts the
        // tree from the SCM status cache so its icon is recomputed.
        public boolean acceptEdit() {
          boolean rtn = QuickJumpFileController.acceptEdit(_resourceTree.getModule());
          // refresh the icon to reflect the check-out status
          ScmStatusMonitor.instance().removeFromCache(_resourceTree);
          return rtn;
        }
      });
    }

    return _editor;
  }

  public void refresh() {
    // Swaps in the controller's current config, refreshes the panel and clears the shared dirty
    // flag.
    _config = QuickJumpFileController.getQuickJumpConfig();
    _editor.refresh();
    setDirty(false);
  }

  protected AtomicUndoManager getUndoManager() {
    return _undoManager;
  }

  protected void edit() {
    // nothing to do
  }

  public boolean isDirty() {
    return QuickJumpFileController.instance().isDirty();
  }

  public void setDirty(boolean dirty) {
    QuickJumpFileController.instance().setDirty(dirty);
  }

  protected void setupPromptFilter() {
   // nothing to do
  }

  public void commitChanges() throws IOException {
    // Writes the config held by this view, clears the dirty flag, and marks that the server needs
    // a restart.
    _config.writeTo(QuickJumpFileController.instance().getFile());
    setDirty(false);
    StudioFrame.instance().setRequiresServerRestart(true);
  }

  public void dispose() {

  }

  public String getDisplayName() {
    return StudioDisplayKeys.instance().resolve("QuickJumpConfigView.QuickJump_configuration");
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/quickjump.png");
  }
}
