// Stand-in for the application platform's page-file schema element BadgeProperties.
package com.elnovio.pcf.schema.pl.elements;

public class BadgePropertiesNode extends WidgetBaseNode {
}
