// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.PLXMLNode;

public class EnterNode extends PLXMLNode {

  public String getDefaultElementName() {
    return "Enter";
  }
}
