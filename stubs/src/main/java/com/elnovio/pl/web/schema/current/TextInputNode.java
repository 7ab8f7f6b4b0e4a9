// Stand-in for the application platform's page-file schema node TextInput.
package com.elnovio.pl.web.schema.current;

public class TextInputNode extends InputNode {
}
