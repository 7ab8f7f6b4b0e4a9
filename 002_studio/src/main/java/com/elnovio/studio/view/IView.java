package com.elnovio.studio.view;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.io.IOException;

import javax.swing.JComponent;

/**
 * Base interface for all views. Most providers will derive from the AbstractView instead
 * of implementing this interface.
 */
public interface IView extends ILabel, IEditable, Disposable
{

  /**
   * Access the JComponent
   *
   * @return  The form.
   */
  JComponent getComponent();

  /**
   * Disable listeners, et.al., if no longer active/visible.
   *
   * @param active Whether the view is active.
   */
  void activateUI(boolean active);

  /**
   * When an item is selected, make sure the model is up to date.
   */
  void refresh();

  /**
   * AbstractView returns false here unless a subclass overrides it.
   */
  boolean isDirty();

  /**
   * Writes the view's pending changes back, and may fail with IOException.
   */
  void commitChanges() throws IOException;

  Project getProject();

  VirtualFile getVirtualFile();

  Module getModule();

  PsiFile getPsiFile();

  /**
   * Check canUndo or canRedo before calling undo or redo. AbstractView's versions do nothing
   * without an undo manager.
   */
  boolean canUndo();

  boolean canRedo();

  void undo();

  void redo();

}
