// Stand-in for the application platform's page-file schema root node (the PCF document element).
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.List;

public class PCFNode extends AbstractPCFXMLNode {
  public String getDefaultElementName() {
    return "PCF";
  }

  public List<AbstractTopElementNode> getTopElements() {
    return getChildList(AbstractTopElementNode.class);
  }

  /** Every node of the given class in the tree, in document order. */
  public <T> List<T> findByClass(Class<T> nodeClass) {
    List<T> result = new ArrayList<T>();
    collect(this, nodeClass, result);
    return result;
  }

  private static <T> void collect(PLXMLNode node, Class<T> nodeClass, List<T> result) {
    for (PLXMLNode child : node.getChildren()) {
      if (nodeClass.isInstance(child)) {
        result.add(nodeClass.cast(child));
      }
      collect(child, nodeClass, result);
    }
  }
}
