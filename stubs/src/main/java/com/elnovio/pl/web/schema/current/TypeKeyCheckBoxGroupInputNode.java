// Stand-in for the application platform's page-file schema node TypeKeyCheckBoxGroupInput.
package com.elnovio.pl.web.schema.current;

public class TypeKeyCheckBoxGroupInputNode extends InputNode {
}
