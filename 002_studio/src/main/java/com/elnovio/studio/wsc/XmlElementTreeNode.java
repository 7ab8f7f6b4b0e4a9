package com.elnovio.studio.wsc;

import java.util.List;

import javax.swing.tree.TreeNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Node for one XML element. Its children are the element's child elements in document order.
 */
class XmlElementTreeNode extends AbstractTreeNode {

  private final Element _element;

  public XmlElementTreeNode(TreeNode parent, Element element) {
    super(parent);
    _element = element;
  }

  @Override
  protected void initChildren(List<TreeNode> children) {
    for (Node n = _element.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() == Node.ELEMENT_NODE) {
        children.add(new XmlElementTreeNode(this, (Element) n));
      }
    }
  }

  @Override
  public boolean isLeaf() {
    return getChildCount() == 0;
  }

  /**
   * The tag name, followed by the name attribute when the element has one.
   */
  @Override
  public String toString() {
    String name = _element.getAttribute("name");
    return name.isEmpty() ? _element.getTagName() : _element.getTagName() + " " + name;
  }
}
