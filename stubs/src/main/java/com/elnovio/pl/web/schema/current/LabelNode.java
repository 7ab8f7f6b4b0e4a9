// Stand-in for the application platform's page-file schema node Label.
package com.elnovio.pl.web.schema.current;

public class LabelNode extends InputTypeNode {
}
