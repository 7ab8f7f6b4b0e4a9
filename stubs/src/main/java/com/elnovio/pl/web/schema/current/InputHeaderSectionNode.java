// Stand-in for the application platform's page-file schema node InputHeaderSection.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

public class InputHeaderSectionNode extends AbstractPCFXMLNode {
}
