// Stand-in for the application platform's page-file schema node ColumnFooter.
package com.elnovio.pl.web.schema.current;

public class ColumnFooterNode extends ColumnFacetTypeNode {
}
