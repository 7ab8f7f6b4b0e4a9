// Stand-in for the application platform's page-file schema node ToolbarInput.
package com.elnovio.pl.web.schema.current;

public class ToolbarInputNode extends InputNode {
}
