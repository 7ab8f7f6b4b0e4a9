// Stand-in for the application platform's page-file schema node AbstractCell.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

public abstract class AbstractCellNode extends AbstractPCFXMLNode {
}
