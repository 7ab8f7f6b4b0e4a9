// Stand-in for the application platform's typelist schema node (not the real platform).
package com.elnovio.commons.metadata.schema.typelists2;


public class ExternalTypelistExtensionNode extends TypelistNode {

  public String getDefaultElementName() {
    return "typelistextension";
  }
}
