/*
 * Supplies background highlighting passes for one PCF editor. Each whole-editor request gets a
 * fresh verification pass bound to the editor given to the constructor, while requests for only
 * the visible area get no passes.
 */
package com.elnovio.studio.pcf.validator;

import com.elnovio.studio.pcf.PCFFileEditor;
import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.codeHighlighting.HighlightingPass;

import org.jetbrains.annotations.NotNull;

public class PCFBackgroundEditorHighlighter implements BackgroundEditorHighlighter {

  private HighlightingPass[] EMPTY_PASS = new HighlightingPass[0];

  private PCFFileEditor pcfFileEditor;

  public PCFBackgroundEditorHighlighter(PCFFileEditor pcfFileEditor) {
    this.pcfFileEditor = pcfFileEditor;
  }

  @NotNull
  @Override
  public HighlightingPass[] createPassesForEditor() {
    return new HighlightingPass[]{new PCFVerificationHighlightingPass(pcfFileEditor)};
  }

  @NotNull
  @Override
  public HighlightingPass[] createPassesForVisibleArea() {
    // Returns one shared zero-length array, so visible-area highlighting never runs PCF
    // verification.
    return EMPTY_PASS;
  }

}
