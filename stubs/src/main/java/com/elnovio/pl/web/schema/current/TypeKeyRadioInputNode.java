// Stand-in for the application platform's page-file schema node TypeKeyRadioInput.
package com.elnovio.pl.web.schema.current;

public class TypeKeyRadioInputNode extends InputNode {
}
