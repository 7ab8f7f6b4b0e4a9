// Stand-in for the application platform's page-file schema node PrivacyCell.
package com.elnovio.pl.web.schema.current;

public class PrivacyCellNode extends CellNode {
}
