/*
 * Adapts an IEditable to the platform's cut, copy, paste and delete provider interfaces. Each
 * enable check and each operation is forwarded to the editable, using one clipboard shared by
 * every instance.
 */
package com.elnovio.studio.actions;

import com.elnovio.studio.view.IEditable;
import com.intellij.ide.CopyProvider;
import com.intellij.ide.CutProvider;
import com.intellij.ide.DeleteProvider;
import com.intellij.ide.PasteProvider;
import com.intellij.openapi.actionSystem.DataContext;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;

public class CutCopyPasteDeleteProvider implements CutProvider, CopyProvider, PasteProvider, DeleteProvider {
  /**
   * Static, so all providers share it. A headless environment gets a private in-memory clipboard
   * instead of the system one.
   */
  private static Clipboard _clipboard =
      GraphicsEnvironment.isHeadless() ? new Clipboard("Studio Headless") : Toolkit.getDefaultToolkit().getSystemClipboard();

  private final IEditable editable;

  public CutCopyPasteDeleteProvider(IEditable editable) {
    this.editable = editable;
  }

  @Override
  public void performCopy(DataContext dataContext) {
    editable.clipCopy(_clipboard);
  }

  @Override
  public boolean isCopyEnabled(DataContext dataContext) {
    return editable.canClipCopy(_clipboard);
  }

  @Override
  public boolean isCopyVisible(DataContext dataContext) {
    // Copy and cut are always visible. Only their enabled state depends on the editable.
    return true;
  }

  @Override
  public void performCut(DataContext dataContext) {
    editable.clipCut(_clipboard);
  }

  @Override
  public boolean isCutEnabled(DataContext dataContext) {
    return editable.canClipCut(_clipboard);
  }

  @Override
  public boolean isCutVisible(DataContext dataContext) {
    return true;
  }

  @Override
  public void deleteElement(DataContext dataContext) {
    editable.delete();
  }

  @Override
  public boolean canDeleteElement(DataContext dataContext) {
    return editable.canDelete();
  }

  @Override
  public void performPaste(DataContext dataContext) {
    editable.clipPaste(_clipboard);
  }

  @Override
  public boolean isPastePossible(DataContext dataContext) {
    // isPastePossible and isPasteEnabled give the same answer from the same editable check.
    return editable.canClipPaste(_clipboard);
  }

  @Override
  public boolean isPasteEnabled(DataContext dataContext) {
    return editable.canClipPaste(_clipboard);
  }
}
