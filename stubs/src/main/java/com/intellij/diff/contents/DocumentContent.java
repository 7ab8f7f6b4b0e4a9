// Stand-in for the IDE platform's diff viewer (not the real platform).
package com.intellij.diff.contents;

import com.intellij.openapi.editor.Document;

public interface DocumentContent extends DiffContent {
  Document getDocument();
}
