// Stand-in for the application platform's page-file schema node InputDivider.
package com.elnovio.pl.web.schema.current;

public class InputDividerNode extends InputTypeNode {
}
