package com.elnovio.studio.view;

import java.awt.datatransfer.Clipboard;

/**
 * Base interface for any views that are editable.
 */
public interface IEditable {

  /**
   * Each can* query guards the matching operation below. AbstractView throws from operations whose
   * query returns false.
   */
  boolean canClipCut(Clipboard c);

  boolean canClipCopy(Clipboard c);

  boolean canClipPaste(Clipboard c);

  boolean canDuplicate();

  boolean canDelete();

  // =========== Editing ====================

  void clipCut(Clipboard c);

  void clipCopy(Clipboard c);

  void clipPaste(Clipboard c);

  void duplicate();

  /**
   * Delete the current selection.
   */
  void delete();
}
