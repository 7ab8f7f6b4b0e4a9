// Stand-in for the application platform's page-file schema element DetailViewPanel.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public class DetailViewPanelNode extends AbstractPanelDefNode {
  public static final XmlChildListDeclaration<ExposeNode> EXPOSES = list(ExposeNode.class);
  public static final XmlChildListDeclaration<ExposeIteratorNode> EXPOSE_ITERATORS = list(ExposeIteratorNode.class);
  public static final XmlChildListDeclaration<ExposeRowTreeNode> EXPOSE_ROWTREES = list(ExposeRowTreeNode.class);
  public static final XmlAttributeDeclaration<String> INLINE = attr("inline", null);
  public static final XmlChildListDeclaration<InputColumnNode> INPUT_COLUMNS = list(InputColumnNode.class);
  public static final XmlChildElementDeclaration<InputFooterSectionNode> INPUT_FOOTER_SECTION = child(InputFooterSectionNode.class);
  public static final XmlChildElementDeclaration<InputHeaderSectionNode> INPUT_HEADER_SECTION = child(InputHeaderSectionNode.class);
  public static final XmlChildListDeclaration<ReferencedWidgetNode> REFERENCED_WIDGETS = list(ReferencedWidgetNode.class);
  public static final XmlChildListDeclaration<RequireNode> REQUIRES = list(RequireNode.class);
}
