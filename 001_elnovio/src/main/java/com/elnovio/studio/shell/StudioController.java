/*
 * Binds named actions from the StudioActions resource bundle to handler objects. Each handler
 * decides whether its action is enabled and what happens when the action fires. Non-static
 * handlers reach the studio through the controller's _studio field. The static handlers go through
 * singletons such as StudioFrame.instance(), IShell.GET.instance(), ScmStatusMonitor and
 * PLDependencies instead. Many handlers extend shared base classes and supply only a canDoAction
 * check plus a doAction step. The run and debug test handlers work through whichever
 * TestListToolbar sits on the main toolbar, and the SCM handlers gate themselves on the cached SCM
 * status of the selected resource tree.
 */
package com.elnovio.studio.shell;

import com.elnovio.commons.util.CmdLineUtil;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.studio.ResourceTreePanel;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.VerifyDialog;
import com.elnovio.studio.api.editor.IGotoLineSupportingView;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.IEditable;
import com.elnovio.studio.api.shell.ILocalSearchable;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.debugger.DebugUserNameDialog;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.editor.GosuEditorPane;
import com.elnovio.studio.editor.GotoOverriddenImplPopup;
import com.elnovio.studio.editor.GotoSymbolPopup;
import com.elnovio.studio.editor.GotoTypePopup;
import com.elnovio.studio.help.HelpLoader;
import com.elnovio.studio.junit.ITestable;
import com.elnovio.studio.project.ProjectController;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.project.TestListToolbar;
import com.elnovio.studio.refactor.IResourceRefactorActions;
import com.elnovio.studio.refactor.RefactorUtil;
import com.elnovio.studio.remote.AttachToServerHandler;
import com.elnovio.studio.remote.DetachFromServerHandler;
import com.elnovio.studio.scm.ScmConsolePane;
import com.elnovio.studio.scm.ScmSubmitDialog;
import com.elnovio.studio.shell.displaykey.view.DisplayKeysView;
import com.elnovio.studio.shell.enhancement.GosuTestClassResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import com.elnovio.studio.shell.monitor.ResourceFileMonitor;
import com.elnovio.studio.shell.pcf.PCFEditorView;
import com.elnovio.studio.shell.rule.RuleSetView;
import com.elnovio.studio.typeinfo.CallHierarchyPanel;
import com.elnovio.studio.typeinfo.InheritanceHierarchyPanel;
import com.elnovio.studio.util.CopyBuffer;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ProgressFeedback;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.ToolBar;
import com.elnovio.studio.util.actions.ActionResources;
import com.elnovio.studio.util.actions.ConditionalActionHandler;
import com.elnovio.studio.util.actions.ConditionalNameActionHandler;
import com.elnovio.util.PlatformUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.reflect.ClassUtil;
import gw.lang.reflect.TypeSystem;
import gw.util.Shell;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.CollectionUtils;

@SuppressWarnings({"UnnecessaryFullyQualifiedName"})
public class StudioController {
  // Studio this controller serves. Only the inner, non-static handlers can read it, for saving,
  // closing views and moving between windows.
  private Studio _studio;

  // Only stores the studio. No handler is attached to any action until bindActions is called.
  public StudioController(Studio studio) {
    _studio = studio;

  }

  Studio getStudio() {
    return _studio;
  }

  // Looks up the action resources keyed by the StudioActions class name and attaches one freshly
  // built handler to each action key. Each key string must match an entry in that bundle. Each
  // handler is built once here and kept, so per-handler fields such as UndoActionHandler._editor
  // and DeleteActionHandler._state persist from one enable check to the next.
  public void bindActions() {
    final ActionResources actions = ResourceBundleFactory.instance().getActionResources(StudioActions.class.getName());
    actions.handleBindAction("_actionSettings", new SettingsActionHandler());
    actions.handleBindAction("_actionCommitChanges", new CommitChangesActionHandler());
    actions.handleBindAction("_actionRefresh", new RefreshActionHandler());
    actions.handleBindAction("_actionClose", new CloseActionHandler());
    actions.handleBindAction("_actionHelp", new HelpActionHandler());
    actions.handleBindAction("_actionGSGuide", new GSGuideActionHandler());
    actions.handleBindAction("_actionPCFRef", new PCFReferenceActionHandler());
    actions.handleBindAction("_actionAbout", new AboutActionHandler());
    actions.handleBindAction("_actionAttachToServer", new AttachToServerHandler());
    actions.handleBindAction("_actionDetachFromServer", new DetachFromServerHandler());
    actions.handleBindAction("_actionUndo", new UndoActionHandler());
    actions.handleBindAction("_actionRedo", new RedoActionHandler());
    actions.handleBindAction("_actionClipCut", new ClipCutActionHandler());
    actions.handleBindAction("_actionClipCopy", new ClipCopyActionHandler());
    actions.handleBindAction("_actionClipPaste", new ClipPasteActionHandler());
    actions.handleBindAction("_actionDelete", new DeleteActionHandler());
    // The same handler class is bound twice here. The constructor flag selects the direction:
    // false deletes the word before the caret and true deletes the word after it.
    actions.handleBindAction("_actionDeleteWord", new DeleteWordActionHandler(false));
    actions.handleBindAction("_actionDeleteWordForwards", new DeleteWordActionHandler(true));
    actions.handleBindAction("_actionDiff", new DiffActionHandler());
    actions.handleBindAction("_actionDuplicate", new DuplicateActionHandler());
    actions.handleBindAction("_actionGotoClass", new GotoTypeActionHandler());
    actions.handleBindAction("_actionGotoSymbol", new GotoSymbolActionHandler());
    actions.handleBindAction("_actionGotoOverriddenImpl", new GotoOverriddenImplActionHandler());
    actions.handleBindAction("_actionGotoSuperImpl", new GotoSuperImplActionHandler());
    actions.handleBindAction("_actionGotoLine", new GotoLineActionHandler());
    actions.handleBindAction("_actionCompleteCode", new CompleteCodeActionHandler());
    actions.handleBindAction("_actionGotoDeclaration", new GotoDeclarationActionHandler());
    actions.handleBindAction("_actionGotoEnhancements", new GotoEnhancementActionHandler());
    actions.handleBindAction("_actionGotoNextError", new GotoNextErrorActionHandler());
    actions.handleBindAction("_actionCompleteValue", new CompleteValueActionHandler());
    actions.handleBindAction("_actionCompleteClassName", new CompleteClassNameActionHandler());
    actions.handleBindAction("_actionParameterInfo", new ParameterInfoActionHandler());
    actions.handleBindAction("_actionSearchLocal", new SearchLocalActionHandler());
    actions.handleBindAction("_actionReplaceLocal", new ReplaceLocalActionHandler());
    actions.handleBindAction("_actionSearchNext", new SearchNextActionHandler());
    actions.handleBindAction("_actionFindUsages", new FindUsagesHandler());
    actions.handleBindAction("_actionHighlightUsagesInFile", new HighlightUsagesHandler());
    actions.handleBindAction("_gotoNextHighlight", new GotoNextHighlightActionHandler());
    actions.handleBindAction("_removeHighlights", new RemoveHighlightsActionHandler());
    actions.handleBindAction("_actionShowInheritanceHierarchy", new ShowInheritanceHierarchyHandler());
    actions.handleBindAction("_actionShowCallHierarchy", new ShowCallHierarchyHandler());
    actions.handleBindAction("_actionRenameResource", new RenameResourceActionHandler());
    actions.handleBindAction("_actionMoveResource", new MoveResourceActionHandler());
    actions.handleBindAction("_actionSearch", new SearchInPathActionHandler());
    actions.handleBindAction("_actionReplace", new ReplaceInPathActionHandler());
    actions.handleBindAction("_exploreFile", new FileExploreActionHandler());
    actions.handleBindAction("_actionVerify", new VerifyActionHandler());
    actions.handleBindAction("_actionVerifyView", new VerifyViewActionHandler());
    actions.handleBindAction("_actionVerifyPath", new VerifyPathActionHandler());
    actions.handleBindAction("_actionResourceTreeProperties", new PropertiesPathActionHandler());
    actions.handleBindAction("_actionScmConsole", new ShowScmConsoleActionHandler());
    actions.handleBindAction("_actionAddResource", new ScmAddResourceActionHandler());
    actions.handleBindAction("_actionEditResource", new ScmEditResourceActionHandler());
    actions.handleBindAction("_actionDiffResource", new ScmDiffResourceActionHandler());
    actions.handleBindAction("_actionSyncResource", new ScmSyncResourceActionHandler());
    actions.handleBindAction("_actionRevertResource", new ScmRevertResourceActionHandler());
    actions.handleBindAction("_actionScmSubmit", new ScmSubmitActionHandler());
    actions.handleBindAction("_actionDebugEditUserName", new DebugEditUserNameActionHandler());
    actions.handleBindAction("_actionDebugResume", new DebugResumeActionHandler());
    actions.handleBindAction("_actionDebugStop", new DebugStopActionHandler());
    actions.handleBindAction("_actionDebugShowExecPoint", new DebugShowExecPointActionHandler());
    actions.handleBindAction("_actionDebugStepOver", new DebugStepOverActionHandler());
    actions.handleBindAction("_actionDebugStepInto", new DebugStepIntoActionHandler());
    actions.handleBindAction("_actionDebugLineBreakPoint", new DebugLineBreakPointActionHandler());
    actions.handleBindAction("_actionRemoveAllBreakPoints", new DebugRemoveAllBreakPointsActionHandler());
    actions.handleBindAction("_actionEditBreakPoints", new DebugEditBreakPointsActionHandler());
    actions.handleBindAction("_actionDebugAddWatch", new DebugAddWatchActionHandler());
    actions.handleBindAction("_actionDebugEditWatch", new DebugEditWatchActionHandler());
    actions.handleBindAction("_actionDebugRemoveWatch", new DebugRemoveWatchActionHandler());
    actions.handleBindAction("_actionDebugRemoveAllWatches", new DebugRemoveAllWatchesActionHandler());
    actions.handleBindAction("_actionSelectNextTab", new NextWindowActionHandler());
    actions.handleBindAction("_actionSelectPreviousTab", new PrevWindowActionHandler());
    actions.handleBindAction("_actionSelectNextView", new NextTabActionHandler());
    actions.handleBindAction("_actionSelectPreviousView", new PrevTabActionHandler());
    actions.handleBindAction("_actionRecentViews", new RecentViewsActionHandler());
    actions.handleBindAction("_actionCloseSelected", new CloseSelectedWindowActionHandler());
    actions.handleBindAction("_actionCloseAll", new CloseAllWindowActionHandler());
    actions.handleBindAction("_actionCloseAllButSelected", new CloseAllButSelectedWindowActionHandler());
    actions.handleBindAction("_actionFindSelectedInResources", new FindSelectedViewInResourcesActionHandler());
    actions.handleBindAction("_actionToggleMaximizeCodeWindow", new ToggleCodeWindowActionHandler());
    actions.handleBindAction("_actionRunCurrentContext", new TestRunCurrentContextActionHandler());
    actions.handleBindAction("_actionDebugCurrentContext", new TestDebugCurrentContextActionHandler());
    actions.handleBindAction("_actionRunCurrentView", new TestRunCurrentFromTestListActionHandler());
    actions.handleBindAction("_actionDebugCurrentView", new TestDebugCurrentFromTestListActionHandler());
  }

  // Opens the studio settings and is always enabled.
  public class SettingsActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      getStudio().configureSettings();
    }

    public boolean isEnabled() {
      return true;
    }
  }

  public class CloseActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      _studio.getShell().closeShell();
    }

    public boolean isEnabled() {
      return true;
    }
  }

  // Saves every open view. An IOException is shown to the user in a dialog rather than propagated
  // to the action framework.
  public class CommitChangesActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      try {
        _studio.saveAll();
      } catch (IOException ioe) {
        MessageDisplay.displayError(ioe);
      }
    }

    /**
     * Scans the open views and stops at the first dirty one. An empty array, or an array with no
     * dirty view, leaves the action disabled.
     */
    public boolean isEnabled() {
      final com.elnovio.studio.api.shell.IView[] views = _studio.getOpenViews();
      for(com.elnovio.studio.api.shell.IView view : views) {
        if(view.isDirty()) {
          return true;
        }
      }
      return false;
    }
  }

  // Step order matters here. Pending file changes are fired first, then cached SCM statuses are
  // dropped so they are re-read. The resource file map is rebuilt only when no build is already
  // running, so a second click during a build does not start another one.
  public class RefreshActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      ResourceFileMonitor.instance().fireChanges();
      ScmStatusMonitor.instance().clearCache();
      if(!ResourceFileMonitor.instance().isBuilding()) {
        ResourceFileMonitor.instance().buildResourceFileMap();
      }
    }

    /**
     * Disabled whenever the project's SCM adapter is configured to refresh on focus.
     */
    public boolean isEnabled() {
      return !ProjectProperties.getInstance().getSCMAdapter().isRefreshOnFocus();
    }
  }

  public class HelpActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      // Help loading is wrapped in a Callable so that ProgressFeedback decides how to run it and
      // may show a dialog with the refreshing message while it loads.
      Callable callable = new Callable() {
        public Object call() throws Exception {
          HelpLoader.display();
          return null;
        }
      };
      ProgressFeedback.runWithPossibleDialog(
              callable, StudioDisplayKeys.instance().resolve("HelpLoader.Refreshing_tree___"));
    }

    public boolean isEnabled() {
      return true;
    }
  }

  public class GSGuideActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      // Looks for the guide in a fixed doc path under the parent of the studio directory and
      // reports a display-key error when the file is absent.
      File studioDir = ProjectController.instance().getStudioDir();
      File guide = new File(studioDir.getParentFile(), "doc/wwhelp/wwhimpl/api.htm");
      if (!guide.exists()) {
        MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("StudioController.GSGuide_not_found"));
      } else {
        try {
          // The query string is appended to the file URL. Each ampersand is prefixed with a caret
          // because the URL is passed to the Windows "start" command, where the caret escapes the
          // ampersand that would otherwise split the command line.
          String url = guide.toURI().toURL() + "?^&context=gosu^&src=cover-gscript^&topic=Gosu_Reference";
          Shell.exec("start " + url);
        } catch (MalformedURLException e1) {
          // A malformed URL is rethrown unchecked because actionPerformed cannot declare checked
          // exceptions.
          throw new RuntimeException(e1);
        }
      }
    }

    public boolean isEnabled() {
      return true;
    }
  }

  public class PCFReferenceActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      File studioDir = ProjectController.instance().getStudioDir();
      // Tries modules/pcf.html under the studio directory's parent first. If that file is missing,
      // it falls back to pcf.html directly in the parent. An error is shown only when neither
      // exists.
      File guide = new File(new File(studioDir.getParentFile(), "modules"), "pcf.html");
      if (!guide.exists()) {
        guide = new File(studioDir.getParentFile(), "pcf.html");
      }
      if (!guide.exists()) {
        MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("StudioController.PCFRef_not_found"));
      } else {
        try {
          String url = guide.toURI().toURL().toString();
          Shell.exec("start " + url);
        } catch (MalformedURLException e1) {
          throw new RuntimeException(e1);
        }
      }
    }

    public boolean isEnabled() {
      return true;
    }
  }

  public class UndoActionHandler extends FocusedActiveViewActionHandler {
    /**
     * Focused editor pane captured by the most recent isEnabled call and read later by doAction
     * and canDoAction. It is null when the focus was not a GosuEditorPane.
     */
    private GosuEditorPane _editor;

    /**
     * Prefers the focused editor's own undo manager when it has something to undo. Otherwise it
     * falls back to the active view's undo. This relies on isEnabled having run first to set or
     * clear _editor.
     */
    public void doAction() {
      if (_editor != null && _editor.getGosuEditor().getUndoManager().canUndo()) {
        _editor.getGosuEditor().getUndoManager().undo();
      } else {
        getView().undo();
      }
    }

    public boolean canDoAction() {
      if (_editor != null) {
        return _editor.getGosuEditor().getUndoManager().canUndo();
      } else {
        return getView().canUndo();
      }
    }

    public boolean isEnabled() {
      // Cleared on every evaluation so that a pane that held focus earlier is not reused. The base
      // result is computed first and returned unchanged whenever the focus is not a
      // GosuEditorPane.
      _editor = null;
      boolean rtn = super.isEnabled();
      if (StudioUtilities.getFocus() instanceof GosuEditorPane) {
        _editor = (GosuEditorPane) StudioUtilities.getFocus();
        // With _editor now set, canDoAction asks the same undo manager, so the result equals that
        // manager's canUndo. For example, an editor with nothing to undo disables the action even
        // if the view could undo.
        return _editor.getGosuEditor().getUndoManager().canUndo() || canDoAction();
      }
      return rtn;
    }
  }

  // Redo always goes to the active view. Unlike undo, it has no editor-level undo-manager path.
  public class RedoActionHandler extends FocusedActiveViewActionHandler {
    public void doAction() {
      getView().redo();
    }

    public boolean canDoAction() {
      return getView().canRedo();
    }
  }

  public class ClipCopyActionHandler extends FocusedEditableActionHandler {
    public void doAction(IEditable editable) {
      // After the copy, CopyBuffer captures its state. Cut does the same, but paste does not.
      editable.clipCopy(StudioFrame.instance().getClipboard());
      CopyBuffer.instance().captureState();
    }

    public boolean canDoAction(IEditable editable) {
      return editable.canClipCopy(StudioFrame.instance().getClipboard());
    }
  }

  public class ClipCutActionHandler extends FocusedEditableActionHandler {
    public void doAction(IEditable editable) {
      editable.clipCut(StudioFrame.instance().getClipboard());
      CopyBuffer.instance().captureState();
    }

    public boolean canDoAction(IEditable editable) {
      return editable.canClipCut(StudioFrame.instance().getClipboard());
    }
  }

  public class ClipPasteActionHandler extends FocusedEditableActionHandler {
    public void doAction(IEditable editable) {
      // Pastes from the shared studio clipboard. It does not touch CopyBuffer.
      editable.clipPaste(StudioFrame.instance().getClipboard());
    }

    public boolean canDoAction(IEditable editable) {
      return editable.canClipPaste(StudioFrame.instance().getClipboard());
    }
  }

  public class DuplicateActionHandler extends FocusedEditableActionHandler {
    public void doAction(IEditable editable) {
      // Delegates duplication to the focused editable. The action is enabled only when that
      // editable reports it can duplicate.
      editable.duplicate();
    }

    public boolean canDoAction(IEditable editable) {
      return editable.canDuplicate();
    }
  }

  // Deletes either the selected resource tree or the content of the focused editable. _state
  // carries the last deletion state seen by the enable checks into getDisplayName, so the menu
  // text can read "Revert To Base" instead of "Delete".
  public static class DeleteActionHandler extends FocusedEditableActionHandler implements ConditionalNameActionHandler {
    /**
     * Deletion state of the selected resource tree from the last enable check. It is null after a
     * check on a non-tree editable.
     */
    private DeletionState _state;
    public void doAction(IEditable editable) {
      // Resource-tree deletion first saves all open work. A save failure is shown but does not
      // stop the deletion. The selected tree is then deleted, rather than the editable that had
      // focus.
      if (isInResourceTree(editable)) {
        try {
          StudioFrame.instance().getStudio().saveAll();
        } catch (IOException ioe) {
          MessageDisplay.displayError(ioe);
        }
        IResourceTree resourceTree = IShell.GET.instance().getSelectedResourceTree();
        resourceTree.delete();
      } else {
        editable.delete();
      }
    }

    public boolean canDoAction(IEditable editable) {
      if (isInResourceTree(editable)) {
        // The tree-specific check also records the tree's deletion state for the display name.
        return isEnabled(IShell.GET.instance().getSelectedResourceTree());
      }
      // Cleared so that the display name for a plain editable falls back to "Delete".
      _state = null;
      return editable.getDeletionState() != DeletionState.CANNOT_DELETE;
    }

    /**
     * A null tree gives false and leaves _state as it was. Any state other than CANNOT_DELETE
     * enables the action.
     */
    public boolean isEnabled(IResourceTree resourceTree) {
      if (resourceTree != null) {
        _state = resourceTree.getDeletionState();
        return _state != DeletionState.CANNOT_DELETE;
      }
      return false;
    }

    /**
     * The editable counts as part of the resource tree if it is the tree panel itself or any Swing
     * component nested inside the studio's resource tree panel.
     */
    private boolean isInResourceTree(IEditable editable) {
      return editable instanceof ResourceTreePanel ||
              (editable instanceof Component && SwingUtilities.isDescendingFrom((Component) editable, StudioFrame.instance().getStudio().getResourceTreePanel()));
    }

    /**
     * Reads the state recorded by the last enable check, so it reflects the selection at that
     * check, not at display time.
     */
    public String getDisplayName() {
      if (_state == DeletionState.CAN_REVERT_TO_BASE) {
        return StudioDisplayKeys.instance().resolve("StudioController.Revert_To_Base");
      }
      return StudioDisplayKeys.instance().resolve("StudioController.Delete");
    }
  }

  public class DiffActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      IResourceTree selectedResourceTree = IShell.GET.instance().getSelectedResourceTree();
      // Runs only for a tree that has been copied on edit. With exactly one diffable file that
      // file is used; otherwise the user picks one in a dialog, and cancelling ends the action.
      if (selectedResourceTree.hasBeenCopiedOnEdit()) {
        File file = null;
        List<File> resourceFiles = selectedResourceTree.getFilesForDiff();
        if (resourceFiles.size() == 1) {
          file = resourceFiles.get(0);
        } else {
          DiffFileSelectDialog dialog = new DiffFileSelectDialog(resourceFiles, getStudio().getShell().getFrame());
          dialog.setVisible(true);
          if (!dialog.isOk()) {
            return;
          }
          file = dialog.getFile();
        }
        // The comparison base is the same file in the topmost module that is not copy-on-edit.
        // When there is none, the user is told that no base version exists instead of launching
        // the diff tool.
        File base = ConfigFileAccess.INSTANCE.get().getFileInTopNonCopyOnEditModule(file);
        if (base == null) {
          MessageDisplay.displayInformation(StudioDisplayKeys.instance().resolve("StudioController.This_file_does_not_have_a_base_ve"));
        } else {
          StudioUtilities.launchDiffTool(file, base);
        }
      }
    }

    public boolean isEnabled() {
        IResourceTree tree = IShell.GET.instance().getSelectedResourceTree();
        // CollectionUtils.isEmpty treats a null list like an empty one, so a tree with no files
        // keeps the action disabled.
        return tree != null && tree.hasBeenCopiedOnEdit() && !CollectionUtils.isEmpty(tree.getFiles());
    }
  }

  // Enabled for every focused script editor and passes the request straight to the editor's code
  // completion.
  public class CompleteCodeActionHandler extends FocusedScriptEditorActionHandler {
    public void doAction(IScriptEditor scriptEditor) {
      scriptEditor.handleCompleteCode();
    }

    public boolean canDoAction(IScriptEditor scriptEditor) {
      return true;
    }
  }

  public class CompleteClassNameActionHandler extends FocusedScriptEditorActionHandler {
    public void doAction(IScriptEditor scriptEditor) {
    }

    public boolean canDoAction(IScriptEditor scriptEditor) {
      return true;
    }
  }

  public class CompleteValueActionHandler extends FocusedScriptEditorActionHandler {
    public void doAction(IScriptEditor scriptEditor) {
    }

    public boolean canDoAction(IScriptEditor scriptEditor) {
      return true;
    }
  }

  // Sends a synthetic Ctrl+P press and then a release to the editor component, so whatever the
  // editor has bound to that keystroke runs as if the user had typed it. The character is
  // undefined because no key-typed character is meant.
  public class ParameterInfoActionHandler extends FocusedScriptEditorActionHandler {
    public void doAction(IScriptEditor scriptEditor) {
      scriptEditor.getEditor().dispatchEvent(
              new KeyEvent(
                      scriptEditor.getEditor(),
                      KeyEvent.KEY_PRESSED,
                      System.currentTimeMillis(),
                      KeyEvent.CTRL_DOWN_MASK,
                      KeyEvent.VK_P,
                      KeyEvent.CHAR_UNDEFINED
              )
      );
      scriptEditor.getEditor().dispatchEvent(
              new KeyEvent(
                      scriptEditor.getEditor(),
                      KeyEvent.KEY_RELEASED,
                      System.currentTimeMillis(),
                      KeyEvent.CTRL_DOWN_MASK,
                      KeyEvent.VK_P,
                      KeyEvent.CHAR_UNDEFINED
              )
      );
    }

    public boolean canDoAction(IScriptEditor scriptEditor) {
      return true;
    }
  }

  // Opens the type search popup. It does not depend on focus or selection.
  public class GotoTypeActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      GotoTypePopup.display();
    }

    public boolean isEnabled() {
      return true;
    }
  }

  // Opens the symbol search popup and is always enabled.
  public class GotoSymbolActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      GotoSymbolPopup.display();
    }

    public boolean isEnabled() {
      return true;
    }
  }

  // Enabled only for Gosu editors. The cast in doAction relies on that check having passed.
  public class GotoOverriddenImplActionHandler extends FocusedScriptEditorActionHandler {
    public void doAction(IScriptEditor scriptEditor) {
      GotoOverriddenImplPopup.display((GosuEditor) scriptEditor);
    }

    public boolean canDoAction(IScriptEditor scriptEditor) {
      return scriptEditor instanceof GosuEditor;
    }
  }

  // Jumps to the super implementation of the method at the caret. Its instanceof check guards the
  // cast in doAction.
  public class GotoSuperImplActionHandler extends FocusedScriptEditorActionHandler {
    public void doAction(IScriptEditor scriptEditor) {
      ((GosuEditor)scriptEditor).gotoSuperMethod();
    }

    public boolean canDoAction(IScriptEditor scriptEditor) {
      return scriptEditor instanceof GosuEditor;
    }
  }

  public class GotoDeclarationActionHandler extends FocusedScriptEditorActionHandler {
    public void doAction(IScriptEditor scriptEditor) {
      // Resolves the symbol at the caret and navigates to where it is declared.
      scriptEditor.gotoDeclarationAtCursor();
    }

    public boolean canDoAction(IScriptEditor scriptEditor) {
      return true;
    }
  }

  public class GotoEnhancementActionHandler extends FocusedScriptEditorActionHandler {
    public void doAction(IScriptEditor scriptEditor) {
      scriptEditor.showEnhancementPopup();
    }

    public boolean canDoAction(IScriptEditor scriptEditor) {
      return true;
    }
  }

  // Works on the active view rather than the focused editor. The cast in doAction is valid only
  // because canDoAction requires a view that supports going to a line.
  public class GotoLineActionHandler extends ActiveViewActionHandler {
    public void doAction() {
      ((IGotoLineSupportingView) getView()).getEditor().displayGotoLinePopup();
    }

    public boolean canDoAction() {
      return getView() instanceof IGotoLineSupportingView;
    }
  }

  public class GotoNextErrorActionHandler extends FocusedScriptEditorActionHandler {
    public void doAction(IScriptEditor scriptEditor) {
      // Moves the caret to the next error in the focused script editor.
      scriptEditor.gotoNextError();
    }

    public boolean canDoAction(IScriptEditor scriptEditor) {
      return true;
    }
  }

  public class SearchLocalActionHandler extends ActiveViewActionHandler {
    public void doAction() {
      // The view may offer no local searchable. canDoAction guards against null, so this step
      // assumes the check has already passed.
      final com.elnovio.studio.api.shell.ILocalSearchable localSearch = getView().getLocalSearchable();
      localSearch.searchLocal();
    }

    public boolean canDoAction() {
      final com.elnovio.studio.api.shell.ILocalSearchable localSearch = getView().getLocalSearchable();
      return localSearch != null && localSearch.canSearchLocal();
    }
  }

  public class ReplaceLocalActionHandler extends ActiveViewActionHandler {
    public void doAction() {
      final com.elnovio.studio.api.shell.ILocalSearchable localSearch = getView().getLocalSearchable();
      localSearch.replaceLocal();
    }

    /**
     * Enabled only when the active view has a local searchable that currently allows replacing.
     */
    public boolean canDoAction() {
      final com.elnovio.studio.api.shell.ILocalSearchable localSearch = getView().getLocalSearchable();
      return localSearch != null && localSearch.canReplaceLocal();
    }
  }
  
  // Shared enable rule for the refactoring actions. A resource tree must be selected and must
  // expose refactor actions, and the subclass decides whether its particular refactoring is
  // allowed. With no selection, the action is disabled.
  private static abstract class AbstractRefactorToolActionHandler implements ConditionalActionHandler {
    public boolean isEnabled() {
      IResourceTree currentlySelectedTree = ResourceTreePanel.getCurrentlySelectedTree();
      if (currentlySelectedTree != null) {
        IResourceRefactorActions refactorActions = currentlySelectedTree.getRefactorActions();
        return refactorActions != null && canPerformAction(refactorActions);
      }
      return false;
    }
    
    protected abstract boolean canPerformAction(IResourceRefactorActions refactorActions);
  }

  public class RenameResourceActionHandler extends AbstractRefactorToolActionHandler {

    /**
     * Renames the currently selected tree. An SCM failure is shown as a fixed prefix followed by
     * the exception message.
     */
    public void actionPerformed(ActionEvent e) {
      try {
        RefactorUtil.renameResource(ResourceTreePanel.getCurrentlySelectedTree());
      } catch (ScmAdapterException e1) {
        MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("StudioController.There_was_an_error_with_the_SCM_s") + e1.getMessage());
      }
    }

    protected boolean canPerformAction(IResourceRefactorActions refactorActions) {
      return refactorActions.canDoRenameRefactor();
    }
  }

  public class MoveResourceActionHandler extends AbstractRefactorToolActionHandler {

    /**
     * Moves the currently selected tree, reporting SCM errors the same way as rename.
     */
    public void actionPerformed(ActionEvent e) {
      try {
        RefactorUtil.moveResource(ResourceTreePanel.getCurrentlySelectedTree());
      } catch (ScmAdapterException e1) {
        MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("StudioController.There_was_an_error_with_the_SCM_s") + e1.getMessage());
      }
    }

    protected boolean canPerformAction(IResourceRefactorActions refactorActions) {
      return refactorActions.canDoMoveRefactor();
    }
  }  

  public class SearchNextActionHandler extends ActiveViewActionHandler {
    /**
     * Finds the next match of the active view's local search. canDoAction guarantees the
     * searchable exists.
     */
    public void doAction() {
      final com.elnovio.studio.api.shell.ILocalSearchable localSearch = getView().getLocalSearchable();
      localSearch.searchNext();
    }

    public boolean canDoAction() {
      final com.elnovio.studio.api.shell.ILocalSearchable localSearch = getView().getLocalSearchable();
      return localSearch != null && localSearch.canSearchNext();
    }
  }

  // Besides script editors, registers the display-key view and the PCF editor view as further
  // types this handler accepts.
  public class FindUsagesHandler extends FocusedScriptEditorActionHandler {
    public FindUsagesHandler() {
      addAssignableTo(DisplayKeysView.class);
      addAssignableTo(PCFEditorView.class);
    }

    public void doAction(IScriptEditor scriptEditor) {
      StudioFrame.instance().findUsages(scriptEditor);
    }

    /**
     * Dispatches on the runtime type. Script editors go to the studio-wide usage search, while the
     * two view types run their own searches. Any other object is ignored.
     */
    public void doAction(Object implementor) {
      if (implementor instanceof IScriptEditor) {
        doAction((IScriptEditor)implementor);
      }
      else if (implementor instanceof DisplayKeysView) {
        DisplayKeysView displayKeysView = (DisplayKeysView) implementor;
        displayKeysView.findUsages();
      }
      else if (implementor instanceof PCFEditorView) {
        PCFEditorView pcfEditorView = (PCFEditorView) implementor;
        pcfEditorView.findUsages();
      }
    }

    public boolean canDoAction(IScriptEditor scriptEditor) {
      return true;
    }

    /**
     * Ignores its argument and checks whatever currently has focus. Only a focused display-key
     * view whose selection does not support usage search disables the action.
     */
    public boolean canDoAction(Object implementor) {
      Object focusedWhatever = getFocusedWhatever();
      //noinspection RedundantIfStatement
      if (focusedWhatever instanceof DisplayKeysView && !((DisplayKeysView) focusedWhatever).canFindUsagesOnSelection()) {
        return false;
      }

      return true;
    }
  }

  public class HighlightUsagesHandler extends FocusedScriptEditorActionHandler {
    public void doAction(IScriptEditor scriptEditor) {
      StudioFrame.instance().highlightUsages(scriptEditor);
    }

    /**
     * Requires the editor to have a script part with a containing type. Either one being null
     * disables highlighting.
     */
    public boolean canDoAction(IScriptEditor scriptEditor) {
      return scriptEditor.getScriptPart() != null && scriptEditor.getScriptPart().getContainingType() != null;
    }
  }

  // Moves to the next usage highlight in a Gosu editor. The cast is guarded by canDoAction.
  public class GotoNextHighlightActionHandler extends FocusedScriptEditorActionHandler {
    public void doAction(IScriptEditor scriptEditor) {
      ((GosuEditor) scriptEditor).gotoNextUsageHighlight();
    }

    public boolean canDoAction(IScriptEditor scriptEditor) {
      return scriptEditor instanceof GosuEditor;
    }
  }

  // Clears all highlights in the focused Gosu editor.
  public class RemoveHighlightsActionHandler extends FocusedScriptEditorActionHandler {
    public void doAction(IScriptEditor scriptEditor) {
      ((GosuEditor) scriptEditor).removeAllHighlights();
    }

    public boolean canDoAction(IScriptEditor scriptEditor) {
      return scriptEditor instanceof GosuEditor;
    }
  }

  public class DeleteWordActionHandler extends FocusedScriptEditorActionHandler {
    /**
     * Chooses the direction: true deletes the word after the caret and false the word before it.
     */
    private final boolean _bForwards;

    public DeleteWordActionHandler(boolean bForwards) {
      _bForwards = bForwards;
    }

    public void doAction(IScriptEditor scriptEditor) {
      if (_bForwards) {
        ((GosuEditor) scriptEditor).deleteWordForwards();
      } else {
        ((GosuEditor) scriptEditor).deleteWord();
      }
    }

    /**
     * Requires a Gosu editor whose text component is editable, so read-only editors keep the
     * action disabled.
     */
    public boolean canDoAction(IScriptEditor scriptEditor) {
      return scriptEditor instanceof GosuEditor && scriptEditor.getEditor().isEditable();
    }
  }

  // Base for actions that run or debug tests through the main toolbar. The display key passed to
  // the constructor is used for the action's name.
  public abstract static class RunOrDebugTestActionHandler implements ConditionalNameActionHandler {
    /**
     * Longest name, in characters, that these handlers produce for a test.
     */
    protected static final int MAX_CHARS_IN_NAME = 20;

    protected final String _actionName;

    public RunOrDebugTestActionHandler(String actionName) {
      _actionName = actionName;
    }

    /**
     * Resolves the display key for this action, substituting the given arguments.
     */
    public String getActionName(String... args) {
      return StudioDisplayKeys.instance().resolve(_actionName, args);
    }

    protected abstract void performAction(TestListToolbar testListToolbar);

    protected abstract String getMethodToRunIfAny();

    protected abstract ITestable getITestable();

    /**
     * Re-checks isEnabled at firing time and then scans the main toolbar for the first
     * TestListToolbar. If no such toolbar exists, nothing happens.
     */
    public void actionPerformed(ActionEvent e) {
      if (isEnabled()) {
        ITestable iTestable = getITestable();
        ToolBar toolBar = StudioFrame.instance().getMainToolbar();
        int count = toolBar.getComponentCount();
        for (int i = 0; i < count; i++) {
          Component component = toolBar.getComponent(i);
          if (component instanceof TestListToolbar) {
            TestListToolbar testListToolbar = (TestListToolbar) component;
            String methodName = getMethodToRunIfAny();
            // Recorded before performAction, so by the time run or debug starts, the toolbar
            // already holds this testable and method. A null method name stands for the whole test
            // class.
            testListToolbar.setLastRan(iTestable, methodName);
            performAction(testListToolbar);
            break;
          }
        }
      }
    }

    /**
     * Given the name of the class, returns an appriopriate subset of the class name.
     */
    protected String getSuperShortTestName(String testName) {
      // Names of up to 20 characters come back unchanged. Longer ones keep 17 characters plus
      // "...". For example, "AccountValidationTestSuite" (26 characters) becomes
      // "AccountValidation..." (20 characters).
      if (testName.length() > MAX_CHARS_IN_NAME) {
        testName = testName.substring(0, MAX_CHARS_IN_NAME - 3) + "...";
      }
      return testName;
    }
  }

  /*
   * Runs or debugs the Gosu test class open in the active view, or the
   * test method at the caret if there is one.
   */
  public abstract static class GosuEditorTestActionHandler extends RunOrDebugTestActionHandler {
    /**
     * Stores the display key of the run or debug label.
     */
    public GosuEditorTestActionHandler(String actionName) {
      super(actionName);
    }

    /**
     * Assumes the active view is a GosuClassView, which isEnabled checks. The deepest parse
     * element at the caret is used if it is a function statement; otherwise the nearest enclosing
     * function is used. The name is returned only when it begins with "test". For example, a caret
     * inside testLogin gives "testLogin", while a caret inside a helper named setUp or outside any
     * function gives null.
     */
    protected String getMethodToRunIfAny() {
      GosuClassView view = (GosuClassView) getView();
      GosuEditor gosuEditor = view.getEditor();
      IParseTree parseTree = gosuEditor.getDeepestLocationAtCaret();
      IParsedElement parsedElement = parseTree.getParsedElement();
      IFunctionStatement functionStatement;
      if (parsedElement instanceof IFunctionStatement) {
        functionStatement = (IFunctionStatement) parsedElement;
      } else {
        functionStatement = (IFunctionStatement) parsedElement.findAncestorParsedElementByType(IFunctionStatement.class);
      }
      if (functionStatement == null) {
        return null;
      } else {
        if (functionStatement.getFunctionName().startsWith("test")) {
          return functionStatement.getFunctionName();
        } else {
          return null;
        }
      }
    }

    /**
     * Enabled only when the active view is a Gosu class view backed by a test class resource tree,
     * the qualified class name ends with "Test", and the type is not abstract.
     */
    public boolean isEnabled() {
      if (getView() instanceof GosuClassView) { // if cursor in main panel
        GosuClassView view = (GosuClassView) getView(); //  might not be class editor
        if (((GosuClassView) getView()).getResourceTree() instanceof GosuTestClassResourceTree) {
          String testName = view.getGosuClassNode().getQualifiedClassName();
          // The abstract check looks the type up through TypeSystem by its full name.
          return testName.endsWith("Test") && !TypeSystem.getByFullName(testName).isAbstract();
        }
      }
      return false;
    }

    /**
     * When the caret is in a test method, the label combines class and method. Otherwise the class
     * name alone is truncated by the base rule.
     */
    protected String getSuperShortTestName(String testName) {
      String methodName = getMethodToRunIfAny();
      if (methodName == null) {
        return super.getSuperShortTestName(testName);
      } else {
        return getSuperShortTestAndMethodName(testName, methodName);
      }
    }

    /**
     * Given the name of the test class and method, returns an appropriate shortened name.
     */
    String getSuperShortTestAndMethodName(String testName, String methodName) {
      String displayName;
      // Case for a method name longer than 16 characters: the first letter of the class, then
      // "...", then the last 16 characters of the method, for exactly 20 characters. For example,
      // "AccountTest" with "testValidatesAddressFields" (26 characters) gives
      // "A...tesAddressFields".
      if (methodName.length() > MAX_CHARS_IN_NAME - 4) { // leave at least 3 chars for dot and method name: .xxx
        displayName = testName.charAt(0) + "..." + methodName.substring(methodName.length() - MAX_CHARS_IN_NAME + 4, methodName.length());
      } else if (testName.length() <= MAX_CHARS_IN_NAME - methodName.length() - 1) { // include testName in name
        displayName = testName + '.' + methodName;
      } else { // room for less class name plus whole method name
        // Remaining case: the class name is cut to 17 minus the method length, then "..." and the
        // whole method follow, with no dot. For example, "AccountTest" with "testLogin" keeps 8
        // characters and gives "AccountT...testLogin", exactly 20 characters.
        displayName = testName.substring(0, MAX_CHARS_IN_NAME - methodName.length() - 3) + "..." + methodName;
      }
      return displayName;
    }

    /**
     * Casts the view's resource tree to ITestable. It relies on isEnabled having confirmed a
     * GosuClassView with a test class tree.
     */
    protected ITestable getITestable() {
      GosuClassView view = (GosuClassView) getView();
      return (ITestable) view.getResourceTree();
    }

    /**
     * When enabled, the label is the class name without its package, shortened to at most 20
     * characters as the assertion checks. When disabled, it is the plain resolved Run or Debug
     * text.
     */
    public String getDisplayName() {
      if (isEnabled()) {
        GosuClassView view = (GosuClassView) getView(); // if cursor in main panel
        String testName = ClassUtil.getNameNoPackage(view.getGosuClassNode().getQualifiedClassName());
        testName = getSuperShortTestName(testName);
        assert testName.length() <= MAX_CHARS_IN_NAME;
        return testName;
      } else {
        return StudioDisplayKeys.instance().resolve(_actionName);
      }
    }

    /**
     * Reads the shell's active view on every call, so consecutive calls can see different views if
     * the selection changes between them.
     */
    private com.elnovio.studio.api.shell.IView getView() {
      return IShell.GET.instance().getActiveView();
    }
  }

  // Runs the current test context, or lets the toolbar show its settings. It differs from the
  // debug variant only in its display key and the toolbar method it calls.
  private class TestRunCurrentContextActionHandler extends GosuEditorTestActionHandler {
    public TestRunCurrentContextActionHandler() {
      super("StudioController.Run");
    }

    protected void performAction(TestListToolbar testListToolbar) {
      testListToolbar.runOrShowSettings();
    }
  }

  // Debug counterpart of the run-current-context handler, using the Debug display key.
  private class TestDebugCurrentContextActionHandler extends GosuEditorTestActionHandler {
    public TestDebugCurrentContextActionHandler() {
      super("StudioController.Debug");
    }

    protected void performAction(TestListToolbar testListToolbar) {
      testListToolbar.debugOrShowSettings();
    }
  }

  /*
   * Run all test classes/methods in Test List
   */
  private class TestRunCurrentFromTestListActionHandler implements ConditionalNameActionHandler {
    public TestRunCurrentFromTestListActionHandler() {
    }

    public String getDisplayName() {
      return null;
    }

    public boolean isEnabled() {
      return true;
    }

    public void actionPerformed(ActionEvent e) {
      ToolBar toolBar = StudioFrame.instance().getMainToolbar();
      int count = toolBar.getComponentCount();
      for (int i = 0; i < count; i++) {
        Component component = toolBar.getComponent(i);
        if (component instanceof TestListToolbar) {
          TestListToolbar testListToolbar = (TestListToolbar) component;
          testListToolbar.runOrShowSettings();
          break;
        }
      }
    }
  }

  /*
   * Debug all test classes/methods in Test List
   */
  private class TestDebugCurrentFromTestListActionHandler implements ConditionalNameActionHandler {
    /**
     * Debug counterpart that does the same toolbar scan and calls the debug entry point instead.
     */
    public TestDebugCurrentFromTestListActionHandler() {
    }

    public String getDisplayName() {
      return null;
    }

    public boolean isEnabled() {
      return true;
    }

    public void actionPerformed(ActionEvent e) {
      ToolBar toolBar = StudioFrame.instance().getMainToolbar();
      int count = toolBar.getComponentCount();
      for (int i = 0; i < count; i++) {
        Component component = toolBar.getComponent(i);
        if (component instanceof TestListToolbar) {
          TestListToolbar testListToolbar = (TestListToolbar) component;
          testListToolbar.debugOrShowSettings();
          break;
        }
      }
    }
  }

  // Opens the path-wide search. The false argument selects search without replace.
  public class SearchInPathActionHandler implements ConditionalActionHandler {
    public boolean isEnabled() {
      return true;
    }

    public void actionPerformed(ActionEvent e) {
      StudioFrame.instance().search(false);
    }
  }

  public class ReplaceInPathActionHandler implements ConditionalActionHandler {
    public boolean isEnabled() {
      IResourceTree selection = StudioFrame.instance().getStudio().getSelectedResourceTree();
      // Enabled when nothing is selected, or when the selected tree allows the "_actionReplace"
      // command.
      return selection == null || selection.isCommandEnabled("_actionReplace");
    }

    public void actionPerformed(ActionEvent e) {
      StudioFrame.instance().search(true);
    }
  }

  public class FileExploreActionHandler implements ConditionalActionHandler {
    public boolean isEnabled() {
      IResourceTree iResourceTree = StudioFrame.instance().getStudio()
              .getSelectedResourceTree();
      // Requires a selected tree with at least one file. Even then, the action is enabled only on
      // Windows, because it launches Explorer.
      if (iResourceTree != null
              && iResourceTree.getFiles() != null
              && iResourceTree.getFiles().size() >= 1) {
        return PlatformUtil.isWindows();
      }
      return false;
    }

    public void actionPerformed(ActionEvent e) {
      IResourceTree iResourceTree = StudioFrame.instance()
              .getStudio().getSelectedResourceTree();
      List<File> files = iResourceTree.getFiles();
      // Each file gets its own Explorer call. A directory is opened itself, while a file is opened
      // in its folder with /select. The quotes keep paths containing spaces intact. An IOException
      // is rethrown unchecked and stops the remaining files.
      for (File file : files) {
        try {
          if (file.isDirectory()) {
            CmdLineUtil.execCmdLine("explorer \"" + file.getAbsolutePath() + "\"");
          } else {
            CmdLineUtil.execCmdLine("explorer /select,\"" + file.getAbsolutePath() + "\"");
          }
        } catch (IOException e1) {
          throw new RuntimeException(e1);
        }
      }
    }
  }

  public class ShowInheritanceHierarchyHandler extends FocusedScriptEditorActionHandler {
    public void doAction(IScriptEditor scriptEditor) {
      // Builds an inheritance hierarchy panel for the focused Gosu editor without keeping a
      // reference to it. It is enabled only for Gosu editors.
      new InheritanceHierarchyPanel((GosuEditor) scriptEditor);
    }

    public boolean canDoAction(IScriptEditor scriptEditor) {
      return scriptEditor instanceof GosuEditor;
    }
  }

  public class ShowCallHierarchyHandler extends FocusedScriptEditorActionHandler {
    public void doAction(IScriptEditor scriptEditor) {
      // Builds a call hierarchy panel for the focused Gosu editor, under the same Gosu-editor-only
      // rule.
      new CallHierarchyPanel((GosuEditor) scriptEditor);
    }

    public boolean canDoAction(IScriptEditor scriptEditor) {
      return scriptEditor instanceof GosuEditor;
    }
  }

  public class VerifyActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      // The three verify handlers share one entry point and differ only in the default scope they
      // pass: INCREMENTAL here, VIEW and PATH below.
      StudioFrame.instance().verify(VerifyDialog.VerifyDefault.INCREMENTAL);
    }

    public boolean isEnabled() {
      return true;
    }
  }

  public class ShowScmConsoleActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      // Shows the SCM console and then centers it over the shell's frame.
      ScmConsolePane.getInstance().setVisible(true);
      StudioUtilities.centerWindowInFrame(ScmConsolePane.getInstance(), IShell.GET.instance().getFrame());
    }

    public boolean isEnabled() {
      return true;
    }
  }

  public class VerifyViewActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      // Verifies with the VIEW default scope and is always enabled.
      StudioFrame.instance().verify(VerifyDialog.VerifyDefault.VIEW);
    }

    public boolean isEnabled() {
      return true;
    }
  }

  public class VerifyPathActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      // Verifies with the PATH default scope and is always enabled.
      StudioFrame.instance().verify(VerifyDialog.VerifyDefault.PATH);
    }

    public boolean isEnabled() {
      return true;
    }
  }

  public class PropertiesPathActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      IResourceTree tree = IShell.GET.instance().getSelectedResourceTree();
      // Shows the selected tree's properties. It is enabled only while a tree is selected, so the
      // tree is not null here.
      IShell.GET.instance().showProperties(tree.getProperties(), true, true);
    }

    public boolean isEnabled() {
      IResourceTree tree = IShell.GET.instance().getSelectedResourceTree();
      return tree != null;
    }
  }

  public static class ScmAddResourceActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      IResourceTree selectedResourceTree = IShell.GET.instance().getSelectedResourceTree();
      // Add is carried out through the tree's SCM edit call, the same call the edit handler makes.
      // The two handlers differ only in when they are enabled.
      selectedResourceTree.getScmActions().edit();
    }

    public boolean isEnabled() {
      return isEnabled(IShell.GET.instance().getSelectedResourceTree());
    }

    /**
     * Public and static, so the check can be applied to any tree, not only the current selection.
     * It is true only for a tree the SCM status monitor reports as NOT_IN_REPOSITORY.
     */
    public static boolean isEnabled(IResourceTree resourceTree) {
      return resourceTree != null && ScmStatusMonitor.instance().getStatus(resourceTree) == IScmAdapter.ScmState.NOT_IN_REPOSITORY;
    }
  }

  public static class ScmEditResourceActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      IResourceTree selectedResourceTree = IShell.GET.instance().getSelectedResourceTree();
      selectedResourceTree.getScmActions().edit();
    }

    public boolean isEnabled() {
      return isEnabled(IShell.GET.instance().getSelectedResourceTree());
    }

    public static boolean isEnabled(IResourceTree resourceTree) {
      // The tree must allow editing and be in CHECKED_IN state. A null tree disables the action
      // before any SCM call is made.
      return resourceTree != null && resourceTree.getScmActions().canEdit() && ScmStatusMonitor.instance().getStatus(resourceTree) == IScmAdapter.ScmState.CHECKED_IN;
    }
  }

  public static class ScmDiffResourceActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      IShell shell = IShell.GET.instance();
      // Saves everything first so that the file on disk, which is what gets compared, matches the
      // open editors. The file is then chosen as in the copy-on-edit diff, and cancelling the
      // dialog ends the action.
      shell.saveAll();
      IResourceTree selectedResourceTree = shell.getSelectedResourceTree();
      File file;
      List<File> resourceFiles = selectedResourceTree.getFilesForDiff();
      if (resourceFiles.size() == 1) {
        file = resourceFiles.get(0);
      } else {
        DiffFileSelectDialog dialog = new DiffFileSelectDialog(resourceFiles, shell.getFrame());
        dialog.setVisible(true);
        if (dialog.isOk()) {
          file = dialog.getFile();
        } else {
          return;
        }
      }
      try {
        // The latest repository version is written to a temp file named after the local file and
        // compared with it. Any failure, including a temp-file error for a name too short to serve
        // as its prefix, is shown in an error dialog.
        File tempFile = File.createTempFile(file.getName(), null);
        PLDependencies.getScmConfig().getSCMAdapter().getLatest(file, tempFile);
        StudioUtilities.launchDiffTool(file, tempFile);
      } catch (Exception e1) {
        MessageDisplay.displayError(e1);
      }
    }

    public boolean isEnabled() {
      return isEnabled(IShell.GET.instance().getSelectedResourceTree());
    }

    /**
     * Requires an adapter that can fetch the latest version and a tree in EDIT state.
     */
    public static boolean isEnabled(IResourceTree resourceTree) {
      return resourceTree != null
              && PLDependencies.getScmConfig().getSCMAdapter().canGetLatest()
              && ScmStatusMonitor.instance().getStatus(resourceTree) == IScmAdapter.ScmState.EDIT;
    }
  }

  public static class ScmSyncResourceActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      IShell.GET.instance().getSelectedResourceTree().getScmActions().sync();
    }

    public boolean isEnabled() {
      return isEnabled(IShell.GET.instance().getSelectedResourceTree());
    }

    public static boolean isEnabled(IResourceTree resourceTree) {
      // Both the tree's SCM actions and the adapter without proxy must support sync.
      return resourceTree != null && resourceTree.getScmActions().canSync() && getScmAdapterNoProxy().canSync();
    }
  }

  public static class ScmRevertResourceActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      // When the adapter cannot revert, the user gets an information message and nothing is saved.
      if (ResourceController.getScmAdapter().canRevert()) {
        IShell.GET.instance().saveAll();
        IResourceTree selectedResourceTree = IShell.GET.instance().getSelectedResourceTree();
        // Asks for confirmation using the tree's display name. In Swing, YES_OPTION and OK_OPTION
        // share the same value, so choosing Yes satisfies this comparison.
        if (MessageDisplay.displayConfirmation(StudioDisplayKeys.instance().resolve("StudioController.Are_you_sure_you_want_to_revert_c", selectedResourceTree.getDisplayName()), JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
          selectedResourceTree.getScmActions().revert();
          
          //if we are deleting the resource tree, we're done here
          if (selectedResourceTree.getParent().getChildren().contains(selectedResourceTree)) {
            selectedResourceTree.refresh(true);
          }
          
          ScmStatusMonitor.instance().removeFromCache(selectedResourceTree);
        }
      } else {
        MessageDisplay.displayInformation(StudioDisplayKeys.instance().resolve("StudioController.This_SCM_adapter_does_not_support"));
      }
    }

    public boolean isEnabled() {
      return isEnabled(IShell.GET.instance().getSelectedResourceTree());
    }

    /**
     * The tree and the adapter must both support revert. The status then qualifies if it is a
     * pending change (EDIT, DELETE, ADD or DELETED_AND_ADD), or if the tree is writable and the
     * status is anything but NOT_IN_REPOSITORY. For example, a writable CHECKED_IN tree is
     * enabled, while a read-only CHECKED_IN tree is not.
     */
    public static boolean isEnabled(IResourceTree resourceTree) {
      if (resourceTree != null && resourceTree.getScmActions().canRevert() && StudioController.getScmAdapterNoProxy().canRevert()) {
        IScmAdapter.ScmState status = ScmStatusMonitor.instance().getStatus(resourceTree);
        return (status == IScmAdapter.ScmState.EDIT ||
                status == IScmAdapter.ScmState.DELETE ||
                status == IScmAdapter.ScmState.ADD || 
                status == IScmAdapter.ScmState.DELETED_AND_ADD) ||
                (!resourceTree.isReadonly() && status != IScmAdapter.ScmState.NOT_IN_REPOSITORY);
      }
      return false;
    }
  }

  public static class ScmSubmitActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      new ScmSubmitDialog(IShell.GET.instance().getSelectedResourceTree()).setVisible(true);
    }

    public boolean isEnabled() {
      return isEnabled(IShell.GET.instance().getSelectedResourceTree());
    }

    /**
     * The adapter's submit support is checked before the tree. A null status disables the action.
     * Any other status except CHECKED_IN, DELETED_IN_REPOSITORY or NOT_IN_REPOSITORY enables it.
     */
    public static boolean isEnabled(IResourceTree resourceTree) {
      if (getScmAdapterNoProxy().canSubmit() && resourceTree != null) {
        IScmAdapter.ScmState state = ScmStatusMonitor.instance().getStatus(resourceTree);
        if (state != null) {
          if (state != IScmAdapter.ScmState.CHECKED_IN && 
              state != IScmAdapter.ScmState.DELETED_IN_REPOSITORY &&
              state != IScmAdapter.ScmState.NOT_IN_REPOSITORY) {
            return true;
          }
        }
      }
      return false;
    }
  }
  
  // Adapter read by the sync, revert and submit enable checks. The diff handler instead uses
  // getSCMAdapter, and revert's action uses ResourceController's adapter.
  private static IScmAdapter getScmAdapterNoProxy() {
    return PLDependencies.getScmConfig().getSCMAdapterNoProxy();
  }

  public class DebugEditUserNameActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      // Opens the dialog for editing the debug user name. It is always enabled.
      DebugUserNameDialog dlg = new DebugUserNameDialog();
      dlg.setVisible(true);
    }

    public boolean isEnabled() {
      return true;
    }
  }

  public class DebugResumeActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      // Resume, show execution point, step over and step into are enabled only while the debugger
      // has execution suspended.
      ServiceFactory.instance().getDebuggerManager().resume();
    }

    public boolean isEnabled() {
      return ServiceFactory.instance().getDebuggerManager().isExecutionSuspended();
    }
  }

  public class DebugStopActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      // Stop and add watch need only an active debugging session, suspended or not.
      ServiceFactory.instance().getDebuggerManager().stop();
    }

    public boolean isEnabled() {
      return ServiceFactory.instance().getDebuggerManager().isDebugging();
    }
  }

  public class DebugShowExecPointActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      ServiceFactory.instance().getDebuggerManager().showExecPoint();
    }

    public boolean isEnabled() {
      return ServiceFactory.instance().getDebuggerManager().isExecutionSuspended();
    }
  }

  public class DebugStepOverActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      ServiceFactory.instance().getDebuggerManager().stepOver();
    }

    public boolean isEnabled() {
      return ServiceFactory.instance().getDebuggerManager().isExecutionSuspended();
    }
  }

  public class DebugStepIntoActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      ServiceFactory.instance().getDebuggerManager().stepInto();
    }

    public boolean isEnabled() {
      return ServiceFactory.instance().getDebuggerManager().isExecutionSuspended();
    }
  }

  public class DebugLineBreakPointActionHandler extends FocusedActiveViewActionHandler {
    public void doAction() {
      // Saves all views before toggling the breakpoint. A save failure is rethrown unchecked and
      // the breakpoint is left unchanged.
      try {
        _studio.saveAll();
      } catch (IOException ioe) {
        throw new RuntimeException(ioe);
      }
      ServiceFactory.instance().getDebuggerManager().toggleLineBreakPoint();
    }

    /**
     * Line breakpoints are offered only in Gosu class views and rule set views.
     */
    public boolean canDoAction() {
      return getView() instanceof GosuClassView ||
              getView() instanceof RuleSetView;
    }
  }

  public class DebugRemoveAllBreakPointsActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      // Clearing and editing breakpoints do not depend on debugger state.
      ServiceFactory.instance().getDebuggerManager().removeAllBreakPoints();
    }

    public boolean isEnabled() {
      return true;
    }
  }

  public class DebugEditBreakPointsActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      ServiceFactory.instance().getDebuggerManager().editBreakPoints();
    }

    public boolean isEnabled() {
      return true;
    }
  }

  public class DebugAddWatchActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      ServiceFactory.instance().getDebuggerManager().getWatchManager().addWatch();
    }

    public boolean isEnabled() {
      return ServiceFactory.instance().getDebuggerManager().isDebugging();
    }
  }

  public class DebugEditWatchActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      ServiceFactory.instance().getDebuggerManager().getWatchManager().editWatch();
    }

    public boolean isEnabled() {
      // The watch manager may be null, so it is checked before asking whether a watch is selected.
      // The remove-watch and remove-all-watches handlers use the same two-part check.
      return ServiceFactory.instance().getDebuggerManager().getWatchManager() != null
              && ServiceFactory.instance().getDebuggerManager().getWatchManager().isWatchSelected();
    }
  }

  public class DebugRemoveWatchActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      ServiceFactory.instance().getDebuggerManager().getWatchManager().removeWatch();
    }

    public boolean isEnabled() {
      return ServiceFactory.instance().getDebuggerManager().getWatchManager() != null
              && ServiceFactory.instance().getDebuggerManager().getWatchManager().isWatchSelected();
    }
  }

  public class DebugRemoveAllWatchesActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      ServiceFactory.instance().getDebuggerManager().getWatchManager().removeAllWatches();
    }

    public boolean isEnabled() {
      return ServiceFactory.instance().getDebuggerManager().getWatchManager() != null
              && ServiceFactory.instance().getDebuggerManager().getWatchManager().isWatchSelected();
    }
  }


  public class NextWindowActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      // Moves forward through the studio's window sequence, enabled only while the studio says a
      // forward step exists. The previous-window handler mirrors this with goBackward.
      _studio.goForward();
    }

    public boolean isEnabled() {
      return _studio.canGoForward();
    }
  }

  public class PrevWindowActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      _studio.goBackward();
    }

    public boolean isEnabled() {
      return _studio.canGoBackward();
    }
  }

  public class NextTabActionHandler implements ConditionalActionHandler {
    public boolean isEnabled() {
      // Cycling tabs needs more than one tab, so a single open tab disables both the next and
      // previous tab actions.
      return StudioFrame.instance().getStudio().getViewContainer().getTabCount() > 1;
    }

    public void actionPerformed(ActionEvent e) {
      StudioFrame.instance().getStudio().getViewContainer().nextTab();
    }
  }

  public class PrevTabActionHandler implements ConditionalActionHandler {
    public boolean isEnabled() {
      return StudioFrame.instance().getStudio().getViewContainer().getTabCount() > 1;
    }

    public void actionPerformed(ActionEvent e) {
      StudioFrame.instance().getStudio().getViewContainer().prevTab();
    }
  }

  public class RecentViewsActionHandler implements ConditionalActionHandler {
    public void actionPerformed(ActionEvent e) {
      // Shows the recent-views popup and is always enabled.
      _studio.showRecentViewsPopup();
    }

    public boolean isEnabled() {
      return true;
    }
  }

  public class CloseSelectedWindowActionHandler extends ActiveViewActionHandler {
    public void doAction() {
      // Closes the active view through the shell. It is enabled only while there is one.
      _studio.getShell().closeView(getView());
    }

    public boolean canDoAction() {
      return getView() != null;
    }
  }

  public class CloseAllWindowActionHandler extends ActiveViewActionHandler {
    public void doAction() {
      // The view container is hidden while views close and made visible again in finally, so it
      // reappears even if a close throws. Views are closed from last to first over the array taken
      // before the loop.
      _studio.getViewContainer().setVisible(false);
      try {
        com.elnovio.studio.api.shell.IView views[] = _studio.getShell().getOpenViews();
        for (int i = views.length - 1; i >= 0; i--) {
          _studio.getShell().closeView(views[i]);
        }
      } finally {
        _studio.getViewContainer().setVisible(true);
      }
    }

    public boolean canDoAction() {
      return getView() != null;
    }
  }

  public class CloseAllButSelectedWindowActionHandler extends ActiveViewActionHandler {
    public void doAction() {
      com.elnovio.studio.api.shell.IView views[] = _studio.getShell().getOpenViews();
      for (int i = views.length - 1; i >= 0; i--) {
        // Compares by reference, so only the exact active view instance stays open. The rest close
        // from last to first.
        if (views[i] != getView()) {
          _studio.getShell().closeView(views[i]);
        }
      }
    }

    public boolean canDoAction() {
      return getView() != null;
    }
  }

  public class FindSelectedViewInResourcesActionHandler extends ActiveViewActionHandler {
    public void doAction() {
      // If the studio cannot select a resource for the active view, the user is told that no
      // resource was found.
      if (!getStudio().selectResourceForView(getView())) {
        MessageDisplay.displayInformation(StudioDisplayKeys.instance().resolve("StudioController.No_resource_found_for_the_current"));
      }
    }

    public boolean canDoAction() {
      return getView() != null;
    }
  }

  public class ToggleCodeWindowActionHandler extends ActiveViewActionHandler {
    public void doAction() {
      Studio studio = getStudio();
      // Toggles the maximized state of the main code window. It is enabled only while a view is
      // active.
      studio.toggleMainWindowMaximized();
    }

    public boolean canDoAction() {
      return getView() != null;
    }
  }
}
