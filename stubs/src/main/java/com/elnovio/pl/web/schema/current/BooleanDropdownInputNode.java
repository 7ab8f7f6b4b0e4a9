// Stand-in for the application platform's page-file schema node BooleanDropdownInput.
package com.elnovio.pl.web.schema.current;

public class BooleanDropdownInputNode extends InputNode {
}
