// Stand-in for the application platform's page-file schema node AddressBookContactInput.
package com.elnovio.pl.web.schema.current;

public class AddressBookContactInputNode extends InputNode {
}
