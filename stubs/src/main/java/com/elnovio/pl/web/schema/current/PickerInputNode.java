// Stand-in for the application platform's page-file schema node PickerInput.
package com.elnovio.pl.web.schema.current;

public class PickerInputNode extends InputNode {
}
