// Stand-in for the application platform's page-file schema element LocationRefIterator.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public class LocationRefIteratorNode extends AbstractIteratorNode {
  public static final XmlChildListDeclaration<LocationRefNode> LOCATION_REFS = list(LocationRefNode.class);
}
