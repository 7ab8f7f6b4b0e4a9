// Stand-in for the IDE platform's handler of edits in read-only fragments (not the real platform).
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.editor.ReadOnlyFragmentModificationException;

public interface ReadonlyFragmentModificationHandler {
  void handle(ReadOnlyFragmentModificationException e);
}
