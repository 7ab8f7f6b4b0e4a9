// Stand-in for the application platform's page-file schema element FlexItemProperties.
package com.elnovio.pcf.schema.pl.elements;

public class FlexItemPropertiesNode extends WidgetBaseNode {
}
