/*
 * Adds a tag through the base AddTagAction, then places a category child inside it that carries
 * the code and typelist given at construction.
 */
package com.elnovio.studio.metadata.lob;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.ui.actions.AddTagAction;
import com.intellij.psi.xml.XmlTag;

public class AddTypecodeUnderCategory extends AddTagAction {
  private final String typelist;
  private final String code;

  public AddTypecodeUnderCategory(EditorContext context, XmlTag parent, Schema.Ref typeRef, String name, String typelist, String code) {
    super(context, parent, typeRef, name);

    this.typelist = typelist;
    this.code = code;
  }

  @Override
  protected void tagAdded(XmlTag tag) {
    XmlTag categoryTag = tag.createChildTag("category", null, null, false);
    // The attributes are set on the tag returned by addSubTag, which is the one actually inserted,
    // not on the detached tag made by createChildTag.
    categoryTag = tag.addSubTag(categoryTag, false);
    categoryTag.setAttribute("code", code);
    categoryTag.setAttribute("typelist", typelist);
  }
}
