/*
 * Tree node for one locale in the localization tree. Its children are always two attribute nodes,
 * name then desc, and the value column reads the locale from this parent through getLocale.
 */
package com.elnovio.studio.metadata.typelist.ui;

import java.util.Vector;

public class TypecodeL10NLanguageTreeNode extends DefaultTreeNode {

  private final String myLocale;

  public TypecodeL10NLanguageTreeNode(String locale) {
    myLocale = locale;
  }

  public String getLocale() {
    return myLocale;
  }

  @Override
  protected Vector<? extends DefaultTreeNode> doInitChildren() {
    Vector<DefaultTreeNode> result = new Vector<>();
    TypecodeL10NAttrTreeNode child;
    child = new TypecodeL10NAttrTreeNode("name");
    child.setParentInternal(this);
    result.add(child);
    child = new TypecodeL10NAttrTreeNode("desc");
    child.setParentInternal(this);
    result.add(child);
    return result;
  }
}
