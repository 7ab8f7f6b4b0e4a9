// Stand-in for the IDE platform's action registry (not the real platform).
package com.intellij.openapi.actionSystem;

import com.intellij.execution.actions.RunContextAction;
import com.intellij.codeInsight.completion.actions.CodeCompletionAction;
import com.intellij.codeInsight.intention.actions.ShowIntentionActionsAction;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationAction;
import com.intellij.ide.actions.CloseEditorAction;
import com.intellij.ide.actions.CopyAction;
import com.intellij.ide.actions.CopyElementAction;
import com.intellij.ide.actions.CutAction;
import com.intellij.ide.actions.DeleteAction;
import com.intellij.ide.actions.ExitAction;
import com.intellij.ide.actions.ExpandAllAction;
import com.intellij.ide.actions.GotoClassAction;
import com.intellij.ide.actions.PasteAction;
import com.intellij.ide.actions.RedoAction;
import com.intellij.ide.actions.SaveAllAction;
import com.intellij.ide.actions.ShowSettingsAction;
import com.intellij.ide.actions.UndoAction;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ex.AnActionListener;
import com.intellij.openapi.actionSystem.impl.ActionPopupMenuImpl;
import com.intellij.openapi.actionSystem.impl.ActionToolbarImpl;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.refactoring.actions.MoveAction;
import com.intellij.refactoring.actions.RenameElementAction;

import javax.swing.KeyStroke;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionManager {
  private static final ActionManager ourInstance = new ActionManager();
  private final Map<String, AnAction> myActions = new LinkedHashMap<>();
  private final List<AnActionListener> myListeners = new CopyOnWriteArrayList<>();
  private final Map<String, KeyStroke> myKeyStrokes = new HashMap<>();

  /** The platform's own actions and the main menu's groups, which plug-ins look up by id and add to. */
  private ActionManager() {
    myActions.put(IdeActions.ACTION_UNDO, new UndoAction());
    myActions.put(IdeActions.ACTION_REDO, new RedoAction());
    myActions.put(IdeActions.ACTION_CUT, new CutAction());
    myActions.put(IdeActions.ACTION_COPY, new CopyAction());
    myActions.put(IdeActions.ACTION_PASTE, new PasteAction());
    myActions.put(IdeActions.ACTION_DELETE, new DeleteAction());
    myActions.put(IdeActions.ACTION_EXPAND_ALL, new ExpandAllAction(true));
    myActions.put(IdeActions.ACTION_COLLAPSE_ALL, new ExpandAllAction(false));
    myActions.put("ShowSettings", new ShowSettingsAction());
    myActions.put("SaveAll", new SaveAllAction());
    myActions.put("CloseContent", new CloseEditorAction());
    myActions.put("Exit", new ExitAction());
    myActions.put("RenameElement", new RenameElementAction());
    myActions.put("GotoDeclaration", new GotoDeclarationAction());
    myActions.put("GotoClass", new GotoClassAction());
    myActions.put("ShowIntentionActions", new ShowIntentionActionsAction());
    myActions.put("CopyElement", new CopyElementAction());
    myActions.put("Move", new MoveAction());
    myActions.put("RunClass", new RunContextAction());
    myActions.put("CodeCompletion", new CodeCompletionAction());
    // Shortcuts are fixed here, at most one per action id, while the platform takes them from the
    // active keymap, which may give an action several shortcuts or none.
    myKeyStrokes.put(IdeActions.ACTION_UNDO, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
    myKeyStrokes.put(IdeActions.ACTION_REDO, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
    myKeyStrokes.put("SaveAll", KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
    myKeyStrokes.put("RenameElement", KeyStroke.getKeyStroke(KeyEvent.VK_F6, InputEvent.SHIFT_DOWN_MASK));
    myKeyStrokes.put("GotoDeclaration", KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK));
    myKeyStrokes.put("GotoClass", KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
    myKeyStrokes.put("ShowIntentionActions", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK));
    myKeyStrokes.put("CopyElement", KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
    myKeyStrokes.put("Move", KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
    myKeyStrokes.put("RunClass", KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
    myKeyStrokes.put("CodeCompletion", KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK));
    myActions.put("FileMenu", menu("File", "ShowSettings", null, "SaveAll", "CloseContent", null, "Exit"));
    myActions.put("EditMenu", menu("Edit", IdeActions.ACTION_UNDO, IdeActions.ACTION_REDO, null, IdeActions.ACTION_CUT, IdeActions.ACTION_COPY, IdeActions.ACTION_PASTE, IdeActions.ACTION_DELETE));
    myActions.put("RefactoringMenu", menu("Refactor", "RenameElement", "CopyElement", "Move"));
    myActions.put("RunMenu", menu("Run", "RunClass"));
    myActions.put("GoToMenu", menu("Navigate", "GotoClass", "GotoDeclaration"));
    myActions.put("CodeMenu", menu("Code", "CodeCompletion"));
    myActions.put("ToolsMenu", menu("Tools"));
    myActions.put("MainMenu", new DefaultActionGroup(myActions.get("FileMenu"), myActions.get("EditMenu"), myActions.get("GoToMenu"), myActions.get("CodeMenu"), myActions.get("RefactoringMenu"), myActions.get("RunMenu"), myActions.get("ToolsMenu")));
  }

  /** A popup group of the registered actions named (null: a separator). */
  private DefaultActionGroup menu(String text, String... ids) {
    DefaultActionGroup group = new DefaultActionGroup(text, true);
    for (String id : ids) group.add(id == null ? Separator.getInstance() : myActions.get(id));
    return group;
  }

  /** The keyboard shortcut of the action, or null. */
  public synchronized KeyStroke getKeyStroke(AnAction action) {
    String id = getId(action);
    return id == null ? null : myKeyStrokes.get(id);
  }

  /** The registered actions that have a keyboard shortcut, by shortcut. */
  public synchronized Map<KeyStroke, AnAction> getShortcutActions() {
    Map<KeyStroke, AnAction> result = new LinkedHashMap<>();
    for (Map.Entry<String, KeyStroke> e : myKeyStrokes.entrySet()) if (myActions.containsKey(e.getKey())) result.put(e.getValue(), myActions.get(e.getKey()));
    return result;
  }

  public static ActionManager getInstance() {
    return ourInstance;
  }

  public synchronized AnAction getAction(String id) {
    return myActions.get(id);
  }

  public synchronized String getId(AnAction action) {
    for (Map.Entry<String, AnAction> e : myActions.entrySet()) if (e.getValue() == action) return e.getKey();
    return null;
  }

  /**
   * A second registration under a taken id silently replaces the first here, while the platform
   * reports an error and keeps the first action.
   */
  public synchronized void registerAction(String id, AnAction action) {
    myActions.put(id, action);
  }

  /** Registers the action under the id in place of the one registered before, also in the registered groups that hold that one. */
  public synchronized void replaceAction(String id, AnAction newAction) {
    AnAction old = myActions.put(id, newAction);
    if (old == null) return;
    for (AnAction a : myActions.values()) if (a instanceof DefaultActionGroup) ((DefaultActionGroup) a).replaceAction(old, newAction);
  }

  public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
    return new ActionToolbarImpl(place, group, horizontal);
  }

  public ActionPopupMenu createActionPopupMenu(String place, ActionGroup group) {
    return new ActionPopupMenuImpl(place, group);
  }

  public void addAnActionListener(AnActionListener listener) {
    myListeners.add(listener);
  }

  public void addAnActionListener(AnActionListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }

  public void removeAnActionListener(AnActionListener listener) {
    myListeners.remove(listener);
  }

  /** Runs the action for the event with the documents committed, telling the listeners before and after. */
  public void performAction(AnAction action, AnActionEvent event) {
    for (AnActionListener l : myListeners) l.beforeActionPerformed(action, event.getDataContext(), event);
    // as the host: the action sees the PSI of the documents as they are now
    if (event.getProject() != null) PsiDocumentManager.getInstance(event.getProject()).commitAllDocuments();
    action.actionPerformed(event);
    for (AnActionListener l : myListeners) l.afterActionPerformed(action, event.getDataContext(), event);
  }
}
