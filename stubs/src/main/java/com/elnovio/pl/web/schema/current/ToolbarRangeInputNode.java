// Stand-in for the application platform's page-file schema node ToolbarRangeInput.
package com.elnovio.pl.web.schema.current;

public class ToolbarRangeInputNode extends InputNode {
}
