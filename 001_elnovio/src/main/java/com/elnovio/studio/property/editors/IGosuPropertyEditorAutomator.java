package com.elnovio.studio.property.editors;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.editor.IGosuEditorAutomator;

/**
 * Automator for property editors that back a Gosu editor
 */
public interface IGosuPropertyEditorAutomator extends IPropertyEditorAutomator<String> {
  /**
   * Drives the inner Gosu text editor directly, alongside setValue.
   */
  public IGosuEditorAutomator getGosuAutomator();

  public String getValue();

  public void setValue(String text);

  /**
   * Undo history of this editor's own text edits.
   */
  public AtomicUndoManager getLocalUndoManager();
}
