// Stand-in for the application platform's data model schema node (not the real platform).
package com.elnovio.commons.metadata.schema.dm2;


public class ForeignKeyNode extends LinkNodeBase {

  public String getDefaultElementName() {
    return "foreignkey";
  }
}
