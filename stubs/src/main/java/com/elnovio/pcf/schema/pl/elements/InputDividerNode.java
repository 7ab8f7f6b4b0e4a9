// Stand-in for the application platform's page-file schema element InputDivider.
package com.elnovio.pcf.schema.pl.elements;

public class InputDividerNode extends AbstractInputNode {
}
