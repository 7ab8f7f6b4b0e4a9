// Stand-in for the application platform's page-file schema element Label.
package com.elnovio.pcf.schema.pl.elements;

public class LabelNode extends InputTypeNode {
}
