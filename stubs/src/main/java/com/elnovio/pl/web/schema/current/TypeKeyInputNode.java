// Stand-in for the application platform's page-file schema node TypeKeyInput.
package com.elnovio.pl.web.schema.current;

public class TypeKeyInputNode extends InputNode {
}
