/*
 * Stores the debugger's breakpoints as a "breakpoints" child list of BreakpointProperties nodes.
 * It has no settings panel or icon: hasConfigPanel reports false, and getConfigPanel and getIcon
 * return null.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;

import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import java.util.List;

import javax.swing.Icon;

public class DebuggerProperties extends BasePropertyNode {
  public static final XMLChildListDeclaration<BreakpointProperties> BREAKPOINTS = XMLNodeMetadataBuilder.childList("breakpoints", BreakpointProperties.class).build();

  @Override
  public PropertyPanel getConfigPanel() {
    return null;
  }

  public String getDefaultElementName() {
    return "debugger";
  }

  @Override
  public Icon getIcon() {
    return null;
  }

  @Override
  public String getName() {
    return StudioDisplayKeys.instance().resolve("DebuggerProperties.Debugger");
  }

  @Override
  public boolean hasConfigPanel() {
    return false;
  }

  public List<BreakpointProperties> getBreakpoints() {
    return getChildList(BREAKPOINTS);
  }

  /**
   * Replaces the stored list by clearing the existing children and then adding each given node in
   * order. An empty list leaves none.
   */
  public void setBreakpoints(List<BreakpointProperties> breakpoints) {
    clearChildList(BREAKPOINTS);
    for( BreakpointProperties breakpoint : breakpoints) {
      addChildElement(BREAKPOINTS, breakpoint);
    }
  }
}
