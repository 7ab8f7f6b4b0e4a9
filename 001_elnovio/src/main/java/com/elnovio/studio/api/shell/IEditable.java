/*
 * Clipboard cut, copy and paste, plus duplicate and delete, each paired with a query; delete is
 * queried through a DeletionState instead of a boolean.
 */
package com.elnovio.studio.api.shell;

import java.awt.datatransfer.Clipboard;

public interface IEditable
{

  boolean canClipCut(Clipboard board);

  boolean canClipCopy( Clipboard board );

  boolean canClipPaste( Clipboard board );

  boolean canDuplicate();

  DeletionState getDeletionState();

  void clipCut(Clipboard board);

  void clipCopy( Clipboard board );

  void clipPaste( Clipboard board );

  void duplicate();

  void delete();

}
