package com.elnovio.studio.entitynames.ui;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.codeHighlighting.HighlightingPass;

/**
 * Runs the entity names highlighting pass for the whole editor; the visible area adds nothing.
 */
public class EntityNamesBackgroundEditorHighlighter implements BackgroundEditorHighlighter {
  private final EntityNamesDomFileEditor myEditor;

  public EntityNamesBackgroundEditorHighlighter(EntityNamesDomFileEditor editor) {
    myEditor = editor;
  }

  @Override
  public HighlightingPass[] createPassesForEditor() {
    return new HighlightingPass[]{new EntityNameHighlightingPass(myEditor)};
  }

  @Override
  public HighlightingPass[] createPassesForVisibleArea() {
    return new HighlightingPass[0];
  }
}
