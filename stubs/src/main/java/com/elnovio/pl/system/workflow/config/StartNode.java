// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import gw.xml.parser2.PLXMLNode;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class StartNode extends PLXMLNode implements WorkflowResource {
  public static final XMLAttributeDeclaration FIRSTSTEP = XMLNodeMetadataBuilder.attribute("firstStep", String.class).build();

  public String getDefaultElementName() {
    return "Start";
  }

  public String getFirstStep() {
    return getAttributeValue(FIRSTSTEP);
  }

  public void setFirstStep(String value) {
    setAttributeValue(FIRSTSTEP, value);
  }

  public String getResourceId() {
    return ((WorkflowNode) getParent()).getResourceId() + "." + getElementName();
  }
}
