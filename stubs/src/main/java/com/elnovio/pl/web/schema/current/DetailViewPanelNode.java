// Stand-in for the application platform's page-file schema node DetailViewPanel.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class DetailViewPanelNode extends AbstractPanelDefNode {
  public static final XMLAttributeDeclaration<String> INLINE = attr("inline");
  public static final XMLChildListDeclaration<InputColumnNode> INPUT_COLUMNS = list("InputColumn", InputColumnNode.class);
  public static final XMLChildElementDeclaration<InputFooterSectionNode> INPUT_FOOTER_SECTION = child("InputFooterSection", InputFooterSectionNode.class);
  public static final XMLChildElementDeclaration<InputHeaderSectionNode> INPUT_HEADER_SECTION = child("InputHeaderSection", InputHeaderSectionNode.class);
  public static final XMLChildListDeclaration<RequireNode> REQUIRES = list("Require", RequireNode.class);
}
