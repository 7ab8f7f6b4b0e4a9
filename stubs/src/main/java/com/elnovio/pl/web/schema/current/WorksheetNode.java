// Stand-in for the application platform's page-file schema node Worksheet.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class WorksheetNode extends AbstractTopElementNode {
  public static final XMLChildListDeclaration<ScopeNode> SCOPES = list("Scope", ScopeNode.class);
}
