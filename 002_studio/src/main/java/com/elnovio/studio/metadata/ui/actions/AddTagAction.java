/*
 * Action that appends a new child tag of one schema type to a given parent tag, then notifies the
 * metadata bus and moves focus to the new tag. The menu label may differ from the type name, but
 * the command name always uses the type name.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.ui.MDBus;
import com.elnovio.studio.metadata.ui.MDUIUtils;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

public class AddTagAction extends AbstractAction {

  public AddTagAction(EditorContext context, XmlTag parent, Schema.Ref typeRef) {
    this(context, parent, typeRef, typeRef.type.name);
  }

  public AddTagAction(EditorContext context, XmlTag parent, Schema.Ref typeRef, String name) {
    super(context, name, null);
    this.parent = parent;
    this.typeRef = typeRef;
  }


  @Override
  protected void doAction(AnActionEvent e) {
    if (!parent.isValid()) return;
    XmlTag childTag = parent.createChildTag(typeRef.type.name, null, null, false);
    // addSubTag with false appends at the end and returns the tag actually inserted; keeping that
    // return value lets tagAdded and the focus act on the tag in the document.
    childTag = parent.addSubTag(childTag, false);
    tagAdded(childTag);
    MDBus.get(parent.getProject()).notify(parent);

    MDUIUtils.grabFocus(childTag, context);
  }

  protected void tagAdded(XmlTag tag) {

  }

  public boolean isEnabled() {
    return parent.isValid() && MDUtil.canBeAdded(typeRef, parent);
  }

  @Override
  protected PsiFile[] getFiles() {
    return new PsiFile[]{parent.getContainingFile()};
  }

  @Override
  protected String getCommandName() {
    return "Add " + typeRef.type.name;
  }

  protected XmlTag parent;
  protected Schema.Ref typeRef;
}
