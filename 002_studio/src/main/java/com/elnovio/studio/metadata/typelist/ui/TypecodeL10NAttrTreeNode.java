/*
 * Leaf node of the localization tree that holds one attribute key, name or desc, and reports no
 * children, sharing one empty vector across all instances.
 */
package com.elnovio.studio.metadata.typelist.ui;

import java.util.Vector;

public class TypecodeL10NAttrTreeNode extends DefaultTreeNode {

  private static final Vector<DefaultTreeNode> EMPTY = new Vector<>();
  private final String myAttribute;

  public TypecodeL10NAttrTreeNode(String attribute) {
    myAttribute = attribute;
  }

  public String getAttribute() {
    return myAttribute;
  }

  @Override
  protected Vector<? extends DefaultTreeNode> doInitChildren() {
    return EMPTY;
  }
}
