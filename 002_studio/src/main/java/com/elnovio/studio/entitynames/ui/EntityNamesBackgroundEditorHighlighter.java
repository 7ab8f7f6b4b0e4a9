package com.elnovio.studio.entitynames.ui;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.codeHighlighting.HighlightingPass;

/**
 * Runs the entity names highlighting pass for the whole editor; the visible area adds nothing.
 */
public class EntityNamesBackgroundEditorHighlighter implements BackgroundEditorHighlighter {
  private final EntityNamesDomFileEditor _editor;

  public EntityNamesBackgroundEditorHighlighter(EntityNamesDomFileEditor editor) {
    _editor = editor;
  }

  @Override
  public HighlightingPass[] createPassesForEditor() {
    return new HighlightingPass[]{new EntityNameHighlightingPass(_editor)};
  }

  @Override
  public HighlightingPass[] createPassesForVisibleArea() {
    return new HighlightingPass[0];
  }
}
