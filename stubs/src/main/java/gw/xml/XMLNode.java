// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml;

import java.util.List;

/** A plain element of a document read by {@link XMLParser#parseFile(java.io.File, List)}. */
public class XMLNode extends AbstractXMLNode {
  public XMLNode() {}

  public XMLNode(String elementName) { setElementName(elementName); }

  @Override
  public XMLNode getParent() { return (XMLNode) super.getParent(); }

  @Override
  @SuppressWarnings("unchecked")
  public List<XMLNode> getChildren() { return (List<XMLNode>) super.getChildren(); }

  @Override
  public XMLNode clone() { return (XMLNode) super.clone(); }
}
