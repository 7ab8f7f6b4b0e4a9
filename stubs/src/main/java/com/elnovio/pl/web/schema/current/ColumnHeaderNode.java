// Stand-in for the application platform's page-file schema node ColumnHeader.
package com.elnovio.pl.web.schema.current;

public class ColumnHeaderNode extends ColumnFacetTypeNode {
}
