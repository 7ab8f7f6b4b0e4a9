// Stand-in for the application platform's page-file schema element Screen.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public class ScreenNode extends AbstractTopElementNode {
  public static final XmlAttributeDeclaration<String> MODE = attr("mode", null);
  public static final XmlChildListDeclaration<PanelRefNode> PANEL_REFS = list(PanelRefNode.class);
  public static final XmlChildListDeclaration<RequireNode> REQUIRES = list(RequireNode.class);
}
