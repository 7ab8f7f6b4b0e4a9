/*
 * Top-level error node whose text is the typelist name itself.
 */
package com.elnovio.studio.shell.typelists;

class TypelistErrorRootInfoNode extends TypelistErrorInfoNodeBase {
  public TypelistErrorRootInfoNode(String typelistName) {
    super(typelistName, null, typelistName);
  }
}
