// Stand-in for the application platform's page-file schema attribute group ReferencedWidgetAttributes.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public interface ReferencedWidgetAttributes {
  XmlChildListDeclaration<ReferencedWidgetNode> REFERENCED_WIDGETS = new XmlChildListDeclaration<ReferencedWidgetNode>(ReferencedWidgetNode.class);
}
