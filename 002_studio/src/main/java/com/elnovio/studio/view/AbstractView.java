/*
 * Base panel for a view inside a StudioEditor: it looks up the editor file's document once at
 * construction, places the subclass's generateMainPanel result in the center of a BorderLayout,
 * and supplies default IView behavior. Clipboard, duplicate and delete report unsupported and
 * throw if called anyway, while undo, redo and refresh go to whatever undo manager getUndoManager
 * returns and do nothing when it is null. With init false, the content is built only when init is
 * called later.
 */
package com.elnovio.studio.view;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.ui.components.panels.NonOpaquePanel;
import com.intellij.usages.UsageTarget;

import java.awt.BorderLayout;
import java.awt.datatransfer.Clipboard;

import javax.swing.JComponent;

import org.jetbrains.annotations.NonNls;

public abstract class AbstractView extends NonOpaquePanel implements IView, DataProvider {
  protected final StudioEditor editor;
  private UsageTarget[] usageTargets;
  /**
   * Looked up once from the editor's virtual file and not refreshed later; it can be null for a
   * file that has no document.
   */
  private Document document;

  public AbstractView(StudioEditor editor, boolean init) {
    this.editor = editor;
    document = FileDocumentManager.getInstance().getDocument(editor.getVirtualFile());
    // Passing false lets a subclass finish its own construction before its overridden
    // generateMainPanel is called.
    if (init) {
      init();
    }
  }

  public Project getProject() {
    return editor.getProject();
  }

  public VirtualFile getVirtualFile() {
    return editor.getVirtualFile();
  }

  public Module getModule() {
    return editor.getModule();
  }

  /**
   * Goes through the cached document rather than the virtual file.
   */
  public PsiFile getPsiFile() {
    return PsiDocumentManager.getInstance(getProject()).getPsiFile(getDocument());
  }

  public StudioEditor getStudioEditor() {
    return editor;
  }

  public Document getDocument() {
    return document;
  }

  public JComponent getComponent() {
    return this;
  }

  /**
   * Builds the layout and main panel, then revalidates and repaints so the new components are laid
   * out and shown.
   */
  public void init() {
    configUi();
    revalidate();
    repaint();
    setVisible(true);
  }

  private void configUi() {
    setLayout(new BorderLayout());
    initMainPanel();
  }

  /**
   * Relies on the main panel being child 0, so adding a component ahead of it would make this
   * remove the wrong one.
   */
  protected final void resetMainPanel() {
    remove(0); // main panel is always the first one
    initMainPanel();
  }

  private void initMainPanel() {
    JComponent mainPanel = generateMainPanel();
    add(mainPanel, BorderLayout.CENTER);
  }

  protected abstract JComponent generateMainPanel();

  // =========== IView ==============================

  public void activateUI(boolean bActivate) {
  }

  public boolean isDirty() {
    return false;
  }

  public boolean canClipCopy(Clipboard c) {
    return false;
  }

  public boolean canClipCut(Clipboard c) {
    return false;
  }

  public boolean canClipPaste(Clipboard c) {
    return false;
  }

  public boolean canDuplicate() {
    return false;
  }

  public boolean canDelete() {
    return false;
  }

  public void clipCopy(Clipboard c) {
    throw new UnsupportedOperationException(StudioBundle.message("AbstractView.Clipboard_operations_are_currently_no"));
  }

  public void clipCut(Clipboard c) {
    throw new UnsupportedOperationException(StudioBundle.message("AbstractView.Clipboard_operations_are_currently_no"));
  }

  public void clipPaste(Clipboard c) {
    throw new UnsupportedOperationException(StudioBundle.message("AbstractView.Clipboard_operations_are_currently_no"));
  }

  public void duplicate() {
    throw new UnsupportedOperationException();
  }

  public void delete() {
    throw new UnsupportedOperationException(StudioBundle.message("AbstractView.Delete_is_currently_not_supported_in_"));
  }

  /**
   * Throws away all undo history before repainting, so edits made before a refresh can no longer
   * be undone.
   */
  public void refresh() {
    final AtomicUndoManager mgr = getUndoManager();
    if (mgr != null) {
      mgr.discardAllEdits();
    }
    repaint();
  }

  /**
   * With no manager, canUndo and canRedo return false and undo, redo and the discard in refresh do
   * nothing; subclasses override this to turn them on.
   */
  protected AtomicUndoManager getUndoManager() {
    return null;
  }

  protected void edit() {
    // Currently, no-op
  }

  public boolean canUndo()  {
    final AtomicUndoManager mgr = getUndoManager();
    return mgr != null && mgr.canUndo();
  }

  public void undo() {
    final AtomicUndoManager mgr = getUndoManager();
    if (mgr != null) {
      mgr.undo();
    }
  }

  public boolean canRedo() {
    return getUndoManager() != null && getUndoManager().canRedo();
  }

  public void redo() {
    final AtomicUndoManager mgr = getUndoManager();
    if (mgr != null) {
      mgr.redo();
    }
  }

  /**
   * Provides no data for any id.
   */
  public Object getData(@NonNls String dataId) {
    return null;
  }
}
