// Stand-in for the application platform's page-file schema node AddressAutoFillRangeInput.
package com.elnovio.pl.web.schema.current;

public class AddressAutoFillRangeInputNode extends InputNode {
}
