// Stand-in for the application platform's page-file schema node Screen.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class ScreenNode extends AbstractTopElementNode {
  public static final XMLChildListDeclaration<PanelRefNode> PANEL_REFS = list("PanelRef", PanelRefNode.class);
  public static final XMLChildListDeclaration<RequireNode> REQUIRES = list("Require", RequireNode.class);
}
