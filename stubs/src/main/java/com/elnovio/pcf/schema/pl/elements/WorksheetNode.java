// Stand-in for the application platform's page-file schema element Worksheet.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public class WorksheetNode extends AbstractLocationNode {
  public static final XmlChildListDeclaration<ScopeNode> SCOPES = list(ScopeNode.class);
}
