// Stand-in for the application platform's page-file schema node RangeInput.
package com.elnovio.pl.web.schema.current;

public class RangeInputNode extends InputNode {
}
