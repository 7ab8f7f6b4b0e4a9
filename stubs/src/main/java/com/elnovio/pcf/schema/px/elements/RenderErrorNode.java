// Stand-in for the application platform's page-file schema element RenderError.
package com.elnovio.pcf.schema.px.elements;

import com.elnovio.pcf.schema.pl.elements.WidgetBaseNode;

public class RenderErrorNode extends WidgetBaseNode {
}
