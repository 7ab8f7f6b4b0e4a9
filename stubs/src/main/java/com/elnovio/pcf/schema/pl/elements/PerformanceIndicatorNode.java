// Stand-in for the application platform's page-file schema element PerformanceIndicator.
package com.elnovio.pcf.schema.pl.elements;

public class PerformanceIndicatorNode extends WidgetBaseNode {
}
