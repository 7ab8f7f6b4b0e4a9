// Stand-in for the application platform's page-file schema node HiddenInput.
package com.elnovio.pl.web.schema.current;

public class HiddenInputNode extends InputNode {
}
