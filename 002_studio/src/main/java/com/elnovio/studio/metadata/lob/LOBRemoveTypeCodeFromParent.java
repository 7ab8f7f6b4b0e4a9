/*
 * An action that detaches selected typecodes from their parent by deleting each selected
 * TypecodeRef's categoryTag. It then notifies the editor bus with the root tags of the affected
 * files. getFiles names the files whose tags it will delete. update enables the action only when
 * every selected node is a TypecodeRef and LOBUtil.isActionAllowed agrees.
 */
package com.elnovio.studio.metadata.lob;

import com.elnovio.studio.icons.StudioIcons;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.ui.actions.AbstractAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreePath;

public class LOBRemoveTypeCodeFromParent extends AbstractAction {
  public LOBRemoveTypeCodeFromParent(EditorContext context) {
    super(context, "Remove typecode from parent", StudioIcons.CLEAR_BUTTON);
  }

  @Override
  protected void doAction(AnActionEvent e) {
    final TreeTableTree tree = context.metadataEditor.mainPanel.getTree().getTree();
    final TreePath[] selectionPaths = tree.getSelectionPaths();
    // A set, so a file's root tag is sent only once even when several of its tags are deleted.
    Set<PsiElement> parents = new HashSet<>();

    if (selectionPaths == null || selectionPaths.length == 0) {
      return;
    }
    for (TreePath selectionPath : selectionPaths) {
      Object el = selectionPath.getLastPathComponent();
      if (el instanceof TypecodeRef) {
        if (((TypecodeRef) el).categoryTag == null) {
          continue;
        }
        XmlTag categoryTag = ((TypecodeRef) el).categoryTag;
        // The root tag is read before the delete, while the category tag is still inside its file.
        parents.add(((XmlFile) categoryTag.getContainingFile()).getRootTag());
        categoryTag.delete();
      }
    }
    // Listeners get the distinct root tags of the files that were changed.
    context.bus().notify(parents.toArray());
  }

  private void makeCopy(Set<PsiElement> parents, XmlTag xmlTag) {
    if (!xmlTag.isValid()) {
      return;
    }
    // Builds a copy from the tag's text and inserts it right after the original under the same
    // parent, then records that parent. Invalid tags and tags without a parent are skipped.
    XmlTag copy = XmlElementFactory.getInstance(getProject()).createTagFromText(xmlTag.getText());
    PsiElement parent = xmlTag.getParent();
    if (parent != null) {
      parent.addAfter(copy, xmlTag);
      parents.add(parent);
    }
  }

  @Override
  protected PsiFile[] getFiles() {
    TreePath[] selectionPaths = context.metadataEditor.mainPanel.getTree().getTree().getSelectionPaths();
    List<PsiFile> files = new ArrayList<>();
    if (selectionPaths != null) {
      for (TreePath selectionPath : selectionPaths) {
        Object el = selectionPath.getLastPathComponent();
        if (el instanceof TypecodeRef) {
          // Selected refs with no categoryTag add no file. A file appears once for each of its
          // deleted tags.
          if (((TypecodeRef) el).categoryTag != null) {
            files.add(((TypecodeRef) el).categoryTag.getContainingFile());
          }
        }
      }
    }
    return files.toArray(new PsiFile[0]);
  }

  @Override
  protected String getCommandName() {
    return "Remove typecode from parent";
  }

  @Override
  public void update(AnActionEvent e) {
    // With no main panel, the presentation is left unchanged.
    if (context.metadataEditor.mainPanel != null) {
      e.getPresentation().setVisible(true);
      TreePath[] selectionPaths = context.metadataEditor.mainPanel.getTree().getTree().getSelectionPaths();
      if (selectionPaths != null) {
        for (TreePath selectionPath : selectionPaths) {
          Object el = selectionPath.getLastPathComponent();
          // Any selected node that is not a TypecodeRef disables the action. With no selection,
          // the loop is skipped and only isActionAllowed decides.
          if (!(el instanceof TypecodeRef)) {
            e.getPresentation().setEnabled(false);
            return;
          }
        }
      }
      e.getPresentation().setEnabled(LOBUtil.isActionAllowed(context));
    }
  }
}
