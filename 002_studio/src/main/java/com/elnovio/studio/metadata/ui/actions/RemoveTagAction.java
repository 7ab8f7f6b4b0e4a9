/*
 * Deletes the selected tags, except the root, any read-only ones and any that are no longer valid.
 * After each deletion it moves the selection to a nearby tag and notifies the bus with the changed
 * parent.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.ui.MDUIUtils;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.PlatformIcons;

import java.util.ArrayList;
import java.util.List;

public class RemoveTagAction extends AbstractNodeAction {

  public RemoveTagAction(EditorContext context) {
    super(context, StudioBundle.message("Metadata.Action.Remove"), PlatformIcons.DELETE_ICON);
  }

  @Override
  protected void doAction(AnActionEvent e) {
    for (XmlTag xmlTag : selectedTags) {
      // A tag is skipped when it is read-only or already invalid, for example because an ancestor
      // removed earlier in this loop took it with it.
      if (MDUtil.isReadOnly(xmlTag, context) || !xmlTag.isValid()) continue;
      final XmlTag parentTag = xmlTag.getParentTag();
      if (parentTag != null) {
        // The new selection is found before the delete: previous sibling tag first, then next
        // sibling, then the parent.
        XmlTag newSelection = (XmlTag) PsiTreeUtil.getPrevSiblingOfType(xmlTag, XmlTag.class);
        if (newSelection == null) {
          newSelection = (XmlTag) PsiTreeUtil.getNextSiblingOfType(xmlTag, XmlTag.class);
        }
        if (newSelection == null) {
          newSelection = parentTag;
        }
        xmlTag.delete();
        context.bus().notify(parentTag);
        MDUIUtils.select(newSelection, context);
      }
    }
  }

  @Override
  protected List<XmlTag> getSelection() {
    List<XmlTag> selection = super.getSelection();
    XmlTag rootTag = context.xmlFile().getRootTag();
    if (selection.contains(rootTag)) {
      // A copy is taken before the root is removed, so the superclass's list is left unchanged and
      // the root is never offered for deletion.
      selection = new ArrayList<XmlTag>(selection);
      selection.remove(rootTag);
    }
    return selection;
  }
}
