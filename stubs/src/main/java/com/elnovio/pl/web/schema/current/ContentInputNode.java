// Stand-in for the application platform's page-file schema node ContentInput.
package com.elnovio.pl.web.schema.current;

public class ContentInputNode extends InputNode {
}
