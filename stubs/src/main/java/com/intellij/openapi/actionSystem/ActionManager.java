// Stand-in for the IDE platform's action registry (not the real platform).
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ex.AnActionListener;
import com.intellij.openapi.actionSystem.impl.ActionPopupMenuImpl;
import com.intellij.openapi.actionSystem.impl.ActionToolbarImpl;
import com.intellij.openapi.util.Disposer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionManager {
  private static final ActionManager ourInstance = new ActionManager();
  private final Map<String, AnAction> myActions = new LinkedHashMap<>();
  private final List<AnActionListener> myListeners = new CopyOnWriteArrayList<>();

  /** The platform's own actions and menus, which plug-ins look up by id. */
  private ActionManager() {
    for (String id : new String[]{IdeActions.ACTION_CUT, IdeActions.ACTION_COPY, IdeActions.ACTION_PASTE, IdeActions.ACTION_COLLAPSE_ALL, IdeActions.ACTION_EXPAND_ALL}) {
      myActions.put(id, new AnAction(id) {
        public void actionPerformed(AnActionEvent e) {
        }
      });
    }
    for (String id : new String[]{"MainMenu", "ToolsMenu"}) myActions.put(id, new DefaultActionGroup(id, true));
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

  public synchronized void registerAction(String id, AnAction action) {
    myActions.put(id, action);
  }

  public synchronized void replaceAction(String id, AnAction newAction) {
    myActions.put(id, newAction);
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

  /** Runs the action for the event, telling the listeners before and after. */
  public void performAction(AnAction action, AnActionEvent event) {
    for (AnActionListener l : myListeners) l.beforeActionPerformed(action, event.getDataContext(), event);
    action.actionPerformed(event);
    for (AnActionListener l : myListeners) l.afterActionPerformed(action, event.getDataContext(), event);
  }
}
