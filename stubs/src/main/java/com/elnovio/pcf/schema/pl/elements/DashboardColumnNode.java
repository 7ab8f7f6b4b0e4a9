// Stand-in for the application platform's page-file schema element DashboardColumn.
package com.elnovio.pcf.schema.pl.elements;

public class DashboardColumnNode extends WidgetBaseNode {
}
