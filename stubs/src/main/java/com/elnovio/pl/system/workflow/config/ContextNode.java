// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import gw.xml.parser2.PLXMLNode;

import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;
import java.util.List;

public class ContextNode extends PLXMLNode implements WorkflowResource {
  public static final XMLChildListDeclaration<SymbolNode> SYMBOLS = XMLNodeMetadataBuilder.childList("Symbol", SymbolNode.class).build();

  public String getDefaultElementName() {
    return "Context";
  }

  public List<SymbolNode> getSymbols() {
    return getChildList(SYMBOLS);
  }

  public SymbolNode newSymbol() {
    SymbolNode symbol = new SymbolNode();
    addChildElement(SYMBOLS, symbol);
    return symbol;
  }

  public String getResourceId() {
    return ((WorkflowNode) getParent()).getResourceId() + "." + getElementName();
  }
}
