// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.config.loader.PCFConfigFactory;

/** Walks a node tree, making each node's configuration with the factory and calling {@link #initNode} for it. */
public class NewNodeToOldNodeConverter {
  private final PCFConfigFactory _factory;

  public NewNodeToOldNodeConverter(PCFConfigFactory factory) { _factory = factory; }

  public void convertTree(PLXMLNode root) { convert(root, null); }

  private void convert(PLXMLNode node, PCFElementConfig parent) {
    PCFElementConfig config = _factory.createConfig(node);
    config.setParent(parent);
    initNode(node, config);
    for (PLXMLNode child : node.getChildren()) convert(child, config);
  }

  protected void initNode(PLXMLNode newNode, XMLNodeConvertible oldNode) {
  }
}
