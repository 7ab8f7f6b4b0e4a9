// Stand-in for the application platform's page-file schema node AbstractMenuElement.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

public abstract class AbstractMenuElementNode extends AbstractPCFXMLNode {
}
