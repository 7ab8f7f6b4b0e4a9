/*
 * Base for actions on the nodes selected in the metadata tree. update caches the selection in
 * selectedTags and enables the action only when some selected tag is writable. getFiles and
 * getCommandName then read that cache, so update must run before actionPerformed, which
 * SwingAction does when the action is started from Swing.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.google.common.collect.Iterables;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.testFramework.MapDataContext;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public abstract class AbstractNodeAction extends AbstractAction {

  public AbstractNodeAction(EditorContext context, String name, Icon icon) {
    super(context, name, icon);
  }

  @Override
  protected PsiFile[] getFiles() {
    // Gives one file per selected tag, in selection order, so tags that share a file produce
    // repeated entries.
    Iterable<PsiFile> psiFiles = Iterables.transform(selectedTags, tag -> tag.getContainingFile());
    return Iterables.toArray(psiFiles, PsiFile.class);
  }

  @Override
  public void update(AnActionEvent e) {
    selectedTags = getSelection();
    e.getPresentation().setEnabled(!selectedTags.isEmpty() && !allReadOnly(selectedTags));
  }

  protected List<XmlTag> getSelection() {
    return context.getTreeSelection();
  }

  /**
   * Returns true for an empty list, which is why update also checks isEmpty.
   */
  private boolean allReadOnly(List<XmlTag> nodes) {
    for (XmlTag node : nodes) {
      if (!MDUtil.isReadOnly(node, context)) return false;
    }
    return true;
  }

  @Override
  protected String getCommandName() {
    // With the prefix Duplicate, one selected tag named field gives "Duplicate field", while two
    // tags give "Duplicate Selected".
    return selectedTags.size() == 1 ? (getCommandPrefix() + " " + selectedTags.get(0).getName())
      : getCommandPrefix() + " Selected";
  }

  protected String getCommandPrefix() {
    return getTemplatePresentation().getText();
  }

  // Swing adapter that updates and runs this action with an empty data context
  public class SwingAction extends javax.swing.AbstractAction {

    @Override
    public void actionPerformed(ActionEvent e) {
      AnActionEvent actionEvent = AnActionEvent.createFromDataContext("nothere", new Presentation(), new MapDataContext());
      AbstractNodeAction.this.update(actionEvent);
      // Returns here when update disabled the action, for example because nothing is selected.
      if (!actionEvent.getPresentation().isEnabled()) return;
      AbstractNodeAction.this.actionPerformed(actionEvent);
    }

  }

  protected List<XmlTag> selectedTags = Collections.emptyList();
}
