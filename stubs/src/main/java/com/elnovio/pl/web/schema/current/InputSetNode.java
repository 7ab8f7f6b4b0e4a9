// Stand-in for the application platform's page-file schema node InputSet.
package com.elnovio.pl.web.schema.current;

public class InputSetNode extends AbstractPanelDefNode {
}
