// Stand-in for the application platform's page-file schema node Template.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

public class TemplateNode extends AbstractPCFXMLNode {
}
