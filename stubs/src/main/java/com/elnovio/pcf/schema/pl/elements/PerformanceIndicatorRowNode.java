// Stand-in for the application platform's page-file schema element PerformanceIndicatorRow.
package com.elnovio.pcf.schema.pl.elements;

public class PerformanceIndicatorRowNode extends WidgetBaseNode {
}
