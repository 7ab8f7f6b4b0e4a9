/*
 * Pairs undo and redo with queries that report whether each is currently possible.
 */
package com.elnovio.studio.api.shell;

public interface IUndoable
{
  boolean canUndo();
  boolean canRedo();
  void undo();
  void redo();
}
