// Stand-in for the application platform's page-file schema node AddressAutoFillInput.
package com.elnovio.pl.web.schema.current;

public class AddressAutoFillInputNode extends InputNode {
}
