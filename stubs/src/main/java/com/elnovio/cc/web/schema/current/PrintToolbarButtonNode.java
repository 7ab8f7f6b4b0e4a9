// Stand-in for the application platform's page-file schema node PrintToolbarButton.
package com.elnovio.cc.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

public class PrintToolbarButtonNode extends AbstractPCFXMLNode {
}
