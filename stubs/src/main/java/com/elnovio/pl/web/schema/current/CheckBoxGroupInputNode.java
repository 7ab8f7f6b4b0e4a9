// Stand-in for the application platform's page-file schema node CheckBoxGroupInput.
package com.elnovio.pl.web.schema.current;

public class CheckBoxGroupInputNode extends InputNode {
}
