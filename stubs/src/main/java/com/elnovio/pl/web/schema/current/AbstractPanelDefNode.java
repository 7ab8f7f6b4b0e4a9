// Stand-in for the application platform's page-file schema node AbstractPanelDef.
package com.elnovio.pl.web.schema.current;

public abstract class AbstractPanelDefNode extends AbstractTopElementNode {
}
