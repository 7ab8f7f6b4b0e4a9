// Stand-in for the application platform's typelist schema node (not the real platform).
package com.elnovio.commons.metadata.schema.typelists2;


public class TypelistNode extends TypelistNodeBase {

  public String getDefaultElementName() {
    return "typelist";
  }

  public TypelistNode clone() {
    return (TypelistNode) super.clone();
  }
}
