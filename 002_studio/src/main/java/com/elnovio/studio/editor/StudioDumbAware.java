package com.elnovio.studio.editor;

/**
 * Signals that an editor is ready to switch into smart mode
 */
public interface StudioDumbAware {
  // lets the editor know that it should refresh the display as it's about to be gaining access to the index
  void switchToSmart();
}
