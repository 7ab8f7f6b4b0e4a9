// Stand-in for the application platform's page-file schema node BarInput.
package com.elnovio.pl.web.schema.current;

public class BarInputNode extends InputNode {
}
