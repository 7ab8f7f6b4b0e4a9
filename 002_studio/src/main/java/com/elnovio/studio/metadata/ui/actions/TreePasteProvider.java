/*
 * Paste reads the system clipboard and hands its contents to a fresh TagTransferHandler, which
 * decides where the XML goes in the tree and whether it is accepted. Paste counts as possible and
 * enabled whenever the clipboard offers plain text.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.ui.TagTransferHandler;
import com.intellij.ide.PasteProvider;
import com.intellij.openapi.actionSystem.DataContext;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JTree;

/**
 * Pastes XML text from the clipboard as a new tag under the selected tag of a metadata tree.
 */
public class TreePasteProvider implements PasteProvider {
  private final JTree tree;
  private final EditorContext editorContext;

  public TreePasteProvider(JTree tree, EditorContext editorContext) {
    this.tree = tree;
    this.editorContext = editorContext;
  }

  @Override
  public void performPaste(DataContext dataContext) {
    // Returns null when the clipboard is empty, and then nothing is imported.
    Transferable contents = getClipboard().getContents(null);
    if (contents != null) {
      new TagTransferHandler(editorContext).importData(tree, contents);
    }
  }

  @Override
  public boolean isPastePossible(DataContext dataContext) {
    return getClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor);
  }

  @Override
  public boolean isPasteEnabled(DataContext dataContext) {
    // Enablement uses the same clipboard test. The tree selection is not checked here.
    return isPastePossible(dataContext);
  }

  private static Clipboard getClipboard() {
    return Toolkit.getDefaultToolkit().getSystemClipboard();
  }
}
