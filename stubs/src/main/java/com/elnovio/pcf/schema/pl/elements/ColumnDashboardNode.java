// Stand-in for the application platform's page-file schema element ColumnDashboard.
package com.elnovio.pcf.schema.pl.elements;

public class ColumnDashboardNode extends WidgetBaseNode {
}
