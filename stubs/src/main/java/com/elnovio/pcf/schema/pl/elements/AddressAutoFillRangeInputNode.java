// Stand-in for the application platform's page-file schema element AddressAutoFillRangeInput.
package com.elnovio.pcf.schema.pl.elements;

public class AddressAutoFillRangeInputNode extends RangeInputBaseNode {
}
