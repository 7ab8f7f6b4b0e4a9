// Stand-in for the application platform's page-file schema node TextAreaInput.
package com.elnovio.pl.web.schema.current;

public class TextAreaInputNode extends InputNode {
}
