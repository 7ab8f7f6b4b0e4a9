// Stand-in for the application platform's page-file schema element RangeRadioInput.
package com.elnovio.pcf.schema.pl.elements;

public class RangeRadioInputNode extends RangeInputBaseNode {
}
