// Stand-in for the IDE platform's standard action ids (not the real platform).
package com.intellij.openapi.actionSystem;

public interface IdeActions {
  String ACTION_COPY = "$Copy";
  String ACTION_CUT = "$Cut";
  String ACTION_PASTE = "$Paste";
  String ACTION_DELETE = "$Delete";
  String ACTION_COLLAPSE_ALL = "CollapseAll";
  String ACTION_EXPAND_ALL = "ExpandAll";
  String ACTION_UNDO = "$Undo";
  String ACTION_REDO = "$Redo";
}
