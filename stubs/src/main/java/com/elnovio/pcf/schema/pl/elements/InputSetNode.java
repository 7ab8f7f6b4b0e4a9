// Stand-in for the application platform's page-file schema element InputSet.
package com.elnovio.pcf.schema.pl.elements;

public class InputSetNode extends AbstractPanelDefNode {
}
