// Stand-in for the IDE platform's refusal of an edit inside a guarded block (not the real platform).
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentEvent;

/** An edit that a guarded block of its document refused. */
public class ReadOnlyFragmentModificationException extends RuntimeException {
  public ReadOnlyFragmentModificationException(DocumentEvent event, RangeMarker guardedBlock) {
    super("The text at " + event.getOffset() + " is guarded from " + guardedBlock.getStartOffset() + " to " + guardedBlock.getEndOffset());
  }
}
