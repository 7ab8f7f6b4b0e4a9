// Stand-in for the application platform's page-file schema node PreFormattedTextInput.
package com.elnovio.pl.web.schema.current;

public class PreFormattedTextInputNode extends InputNode {
}
