// Stand-in for the application platform's page-file schema element Page.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public class PageNode extends AbstractLocationNode {
  public static final XmlAttributeDeclaration<String> ID = required("id", null);
  public static final XmlAttributeDeclaration<String> INFO_BAR = attr("infoBar", null);
  public static final XmlChildListDeclaration<LocationEntryPointNode> LOCATION_ENTRY_POINTS = list(LocationEntryPointNode.class);
  public static final XmlChildElementDeclaration<ScreenNode> SCREEN = child(ScreenNode.class);
  public static final XmlAttributeDeclaration<String> TITLE = attr("title", "expression");
}
