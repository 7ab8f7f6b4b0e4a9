/*
 * Supplies the editor's background highlighting: each full-editor request gets a fresh
 * MetadataHighlightingPass over the shared EditorContext, and visible-area requests get no passes.
 */
package com.elnovio.studio.metadata.validation;

import com.elnovio.studio.metadata.EditorContext;
import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.codeHighlighting.HighlightingPass;

import org.jetbrains.annotations.NotNull;

public class MetadataEditorHighlighter implements BackgroundEditorHighlighter {
  private EditorContext context;

  public MetadataEditorHighlighter(EditorContext context) {
    this.context = context;
  }

  @NotNull
  @Override
  public HighlightingPass[] createPassesForEditor() {
    // A new pass is built each time because the pass holds its results in fields between its two
    // phases.
    return new HighlightingPass[]{new MetadataHighlightingPass(context)};
  }

  @NotNull
  @Override
  public HighlightingPass[] createPassesForVisibleArea() {
    return HighlightingPass.EMPTY_ARRAY;
  }
}
