// Stand-in for the IDE platform's list of actions (not the real platform).
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> myChildren = new ArrayList<>();

  public DefaultActionGroup() {
  }

  public DefaultActionGroup(AnAction... actions) {
    myChildren.addAll(Arrays.asList(actions));
  }

  public DefaultActionGroup(String shortName, boolean popup) {
    super(shortName, popup);
  }

  public DefaultActionGroup(String name, List<? extends AnAction> actions) {
    super(name, false);
    myChildren.addAll(actions);
  }

  /**
   * Accepts the same action twice, and the group itself, without a check; the platform's group
   * throws IllegalArgumentException for an action added twice or for a group added to itself.
   */
  public final void add(AnAction action) {
    myChildren.add(action);
  }

  public final void add(AnAction action, Constraints constraints) {
    addAction(action, constraints);
  }

  public final void addAction(AnAction action) {
    myChildren.add(action);
  }

  public final void addAction(AnAction action, Constraints constraints) {
    int index = myChildren.size();
    if (constraints.myAnchor == Anchor.FIRST) index = 0;
    else if (constraints.myAnchor == Anchor.BEFORE || constraints.myAnchor == Anchor.AFTER) {
      AnAction relative = ActionManager.getInstance().getAction(constraints.myRelativeToActionId);
      int i = myChildren.indexOf(relative);
      if (i >= 0) index = constraints.myAnchor == Anchor.BEFORE ? i : i + 1;
    }
    myChildren.add(index, action);
  }

  public final void addAll(List<? extends AnAction> actions) {
    myChildren.addAll(actions);
  }

  public final void addAll(AnAction... actions) {
    myChildren.addAll(Arrays.asList(actions));
  }

  public final void addSeparator() {
    myChildren.add(Separator.getInstance());
  }

  public final void addSeparator(String separatorText) {
    myChildren.add(new Separator(separatorText));
  }

  public final void remove(AnAction action) {
    myChildren.remove(action);
  }

  public final void removeAll() {
    myChildren.clear();
  }

  public boolean replaceAction(AnAction oldAction, AnAction newAction) {
    int i = myChildren.indexOf(oldAction);
    if (i < 0) return false;
    myChildren.set(i, newAction);
    return true;
  }

  public int getChildrenCount() {
    return myChildren.size();
  }

  public AnAction[] getChildActionsOrStubs() {
    return myChildren.toArray(AnAction.EMPTY_ARRAY);
  }

  public AnAction[] getChildren(AnActionEvent e) {
    return myChildren.toArray(AnAction.EMPTY_ARRAY);
  }
}
