/*
 * Duplicates each selected tag right after itself in its parent, adds _copy to a non-blank name
 * attribute, and focuses the last copy made. getSelection narrows the tree selection to tags that
 * may appear once more under their parent.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.ui.MDUIUtils;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.PsiElement;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.PlatformIcons;
import com.jgoodies.common.base.Strings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DuplicateAction extends AbstractNodeAction {

  public DuplicateAction(EditorContext context) {
    super(context, StudioBundle.message("Action.Duplicate"), PlatformIcons.COPY_ICON);
  }

  @Override
  protected void doAction(AnActionEvent e) {
    PsiElement lastAdded = null;
    for (XmlTag tag : selectedTags) {
      if (!tag.isValid()) continue;
      // The copy is parsed from the tag's text, so it carries the whole subtree; invalid tags are
      // skipped without notice.
      XmlTag copy = XmlElementFactory.getInstance(getProject()).createTagFromText(tag.getText());
      checkName(copy);
      PsiElement parent = tag.getParent();
      if (parent != null) {
        lastAdded = parent.addAfter(copy, tag);
        context.bus().notify(parent);
      }
    }
    if (lastAdded != null) {
      MDUIUtils.grabFocus((XmlTag) lastAdded, context);
    }
  }

  public static void checkName(XmlTag tag) {
    String name = tag.getAttributeValue("name");
    if (!Strings.isBlank(name)) {
      // A name of order becomes order_copy, and copying that gives order_copy_copy; a blank or
      // missing name is left alone.
      tag.setAttribute("name", name + "_copy");
    }
  }

  @Override
  protected List<XmlTag> getSelection() {
    List<XmlTag> selection = new ArrayList<>(super.getSelection());
    // The root has no parent tag to take a copy, so it is dropped first.
    selection.remove(context.xmlFile().getRootTag());
    for (Iterator<XmlTag> it = selection.iterator(); it.hasNext(); ) {
      XmlTag xmlTag = it.next();
      XmlTag parentTag = xmlTag.getParentTag();
      if (parentTag == null) {
        it.remove();
        continue;
      }
      Schema.TagType type = context.schema.getNullSafe(parentTag.getName());
      Schema.Ref typeRef = type.children.get(xmlTag.getName());
      // A tag whose name is not a declared child of the parent's schema type stays in the
      // selection; only a known type that MDUtil.canBeAdded rejects is removed.
      if (typeRef != null) {
        if (!MDUtil.canBeAdded(typeRef, parentTag)) {
          it.remove();
        }
      }
    }
    return selection;
  }

}
