/*
 * Duplicates the XML tags selected in the editor tree, inserting each copy directly after its
 * original and then notifying the editor bus with the parents that changed. doAction turns each
 * selected row into a tag, either directly or through a TypecodeRef, and passes it to makeCopy,
 * which clones the tag from its text. getFiles lists the files that hold the selected tags, as
 * resolved by MDUtil.adaptToXmlTag. update enables the action as soon as one selected row is a
 * child-relation TypecodeRef or a writable XmlTag.
 */
package com.elnovio.studio.metadata.lob;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.ui.actions.AbstractAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;
import com.intellij.util.PlatformIcons;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreePath;

public class LOBDuplicateAction extends AbstractAction {

  public LOBDuplicateAction(EditorContext c) {
    super(c, StudioBundle.message("Action.Duplicate"), PlatformIcons.COPY_ICON);
  }

  @Override
  protected void doAction(AnActionEvent e) {
    TreeTableTree tree = context.metadataEditor.mainPanel.getTree().getTree();
    TreePath[] selectionPaths = tree.getSelectionPaths();
    if (selectionPaths == null || selectionPaths.length == 0) return;
    // A set, so a parent holding several duplicated tags appears only once in the notification.
    Set<PsiElement> parents = new HashSet<>();
    for (TreePath selectionPath : selectionPaths) {
      Object lastPathComponent = selectionPath.getLastPathComponent();
      if (lastPathComponent instanceof XmlTag) {
        XmlTag xmlTag = (XmlTag) lastPathComponent;
        makeCopy(parents, xmlTag);
      } else if (lastPathComponent instanceof TypecodeRef) {
        TypecodeRef ref = (TypecodeRef) lastPathComponent;
        // If a reference carries both tags, only the category tag is duplicated; the typecode tag
        // is used only when there is no category tag.
        if (ref.categoryTag != null) {
          makeCopy(parents, ref.categoryTag);
        } else if (ref.typecodeTag != null) {
          makeCopy(parents, ref.typecodeTag);
        }
      }
    }
    // This is sent even when nothing was copied, in which case the array is empty.
    context.bus().notify(parents.toArray());
  }

  private void makeCopy(Set<PsiElement> parents, XmlTag xmlTag) {
    // Tags no longer valid in the PSI tree are skipped without notice.
    if (!xmlTag.isValid()) {
      return;
    }
    // The copy is built by re-parsing the full text of the original, so it carries all of its
    // attributes and subtags.
    XmlTag copy = XmlElementFactory.getInstance(getProject())
      .createTagFromText(xmlTag.getText());
    PsiElement parent = xmlTag.getParent();
    if (parent == null) {
      return;
    }
    // addAfter puts the copy right after its source, so a duplicate sits next to the tag it came
    // from.
    parent.addAfter(copy, xmlTag);
    parents.add(parent);
  }

  @Override
  protected PsiFile[] getFiles() {
    TreePath[] selectionPaths = context.metadataEditor.mainPanel.getTree().getTree().getSelectionPaths();
    List<PsiFile> files = new ArrayList<>();
    if (selectionPaths != null) {
      for (TreePath selectionPath : selectionPaths) {
        XmlTag xmlTag = MDUtil.adaptToXmlTag(selectionPath.getLastPathComponent());
        if (xmlTag != null) {
          files.add(xmlTag.getContainingFile());
        }
      }
    }
    return files.toArray(new PsiFile[0]);
  }

  @Override
  protected String getCommandName() {
    return "Duplicate";
  }

  @Override
  public void update(AnActionEvent e) {
    if (context.metadataEditor.mainPanel == null) {
      return;
    }
    TreePath[] selectionPaths = context.metadataEditor.mainPanel.getTree().getTree().getSelectionPaths();
    if (selectionPaths != null) {
      for (TreePath selectionPath : selectionPaths) {
        Object selection = selectionPath.getLastPathComponent();
        // Since && binds tighter than ||, this reads as (TypecodeRef with a child relation) or
        // (XmlTag that is not read-only); one qualifying row is enough, even if other selected
        // rows do not qualify.
        if (selection instanceof TypecodeRef && LOBUtil.isChildRelation((TypecodeRef) selection)
          || selection instanceof XmlTag && !MDUtil.isReadOnly((XmlTag) selection, context)) {
          e.getPresentation().setEnabled(true);
          return;
        }
      }
    }
    e.getPresentation().setEnabled(false);
  }
}
