/*
 * Wraps one debugger BreakPoint as an XML node. Its required "data" attribute holds the breakpoint
 * turned into a string by CloneUtil, and getBreakpoint runs the matching CloneUtil conversion on
 * that attribute each time it is called.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.util.CloneUtil;

import gw.lang.debugger.BreakPoint;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import java.util.ArrayList;
import java.util.List;

public class BreakpointProperties extends PLXMLNode {

  public static final XMLAttributeDeclaration BREAKPOINT_DATA = XMLNodeMetadataBuilder.attribute("data", String.class).required().build();

  public BreakpointProperties() {
    // Needed for (de-)-serialization
  }

  /**
   * Used only by makeProperties. The public no-argument constructor is what the XML reader uses.
   */
  private BreakpointProperties(BreakPoint bp) {
    setBreakpoint(bp);
  }

  public String getDefaultElementName() {
    return "breakpoint";
  }

  public BreakPoint getBreakpoint() {
    String data = getAttributeValue(BREAKPOINT_DATA);
    return (BreakPoint) CloneUtil.deserializeFromBase64String(data);
  }

  public void setBreakpoint(BreakPoint breakpoint) {
    setAttributeValue(BREAKPOINT_DATA, CloneUtil.serializeAsBase64String(breakpoint));
  }

  /**
   * Produces one node per breakpoint in input order, so three breakpoints give three nodes. A null
   * list throws at size().
   */
  public static List<BreakpointProperties> makeProperties(List<BreakPoint> breakpoints) {
    List<BreakpointProperties> properties = new ArrayList<BreakpointProperties>(breakpoints.size());
    for (BreakPoint bp : breakpoints) {
      properties.add(new BreakpointProperties(bp));
    }
    return properties;
  }
}
