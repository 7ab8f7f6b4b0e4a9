// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

/** Walks a node tree, calling {@link #initNode} for each node. */
public class NewNodeToOldNodeConverter {
  private final Object _factory;

  public NewNodeToOldNodeConverter(Object factory) { _factory = factory; }

  protected Object getFactory() { return _factory; }

  public void convertTree(PLXMLNode root) {
    initNode(root, null);
    for (PLXMLNode child : root.getChildren()) convertTree(child);
  }

  protected void initNode(PLXMLNode newNode, XMLNodeConvertible oldNode) {
  }
}
