// Stand-in for the application platform's page-file schema node AddressAutoFillTextInput.
package com.elnovio.pl.web.schema.current;

public class AddressAutoFillTextInputNode extends InputNode {
}
