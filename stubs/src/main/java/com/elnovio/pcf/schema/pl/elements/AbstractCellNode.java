// Stand-in for the application platform's page-file schema element AbstractCell.
package com.elnovio.pcf.schema.pl.elements;

public abstract class AbstractCellNode extends WidgetBaseRequireIDNode {
}
