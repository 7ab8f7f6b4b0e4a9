// Stand-in for the application platform's page-file schema node ProgressInput.
package com.elnovio.pl.web.schema.current;

public class ProgressInputNode extends InputNode {
}
