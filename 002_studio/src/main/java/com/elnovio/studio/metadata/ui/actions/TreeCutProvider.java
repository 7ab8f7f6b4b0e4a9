package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.ui.MDUIUtils;
import com.elnovio.studio.metadata.ui.TagTransferHandler;
import com.intellij.ide.CutProvider;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.psi.xml.XmlTag;

import java.awt.Toolkit;
import java.util.List;

import javax.swing.JTree;
import javax.swing.TransferHandler;

/**
 * Cuts the selected tag of a metadata tree: its XML text goes to the clipboard and the tag is
 * removed from the file.
 */
public class TreeCutProvider implements CutProvider {
  private final JTree tree;
  private final EditorContext editorContext;

  public TreeCutProvider(JTree tree, EditorContext editorContext) {
    this.tree = tree;
    this.editorContext = editorContext;
  }

  @Override
  public void performCut(DataContext dataContext) {
    new TagTransferHandler(editorContext).exportToClipboard(tree, Toolkit.getDefaultToolkit().getSystemClipboard(), TransferHandler.MOVE);
  }

  /**
   * Enabled for a non-empty selection of tags that may be edited and have a parent tag.
   */
  @Override
  public boolean isCutEnabled(DataContext dataContext) {
    List<XmlTag> selected = MDUIUtils.getSelectedTreeNodes(tree);
    if (selected.isEmpty()) {
      return false;
    }
    for (XmlTag tag : selected) {
      if (tag.getParentTag() == null || MDUtil.isReadOnly(tag, editorContext)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean isCutVisible(DataContext dataContext) {
    return true;
  }
}
