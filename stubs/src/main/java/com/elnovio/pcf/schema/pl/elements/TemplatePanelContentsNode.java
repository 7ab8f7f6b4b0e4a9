// Stand-in for the application platform's page-file schema element TemplatePanelContents.
package com.elnovio.pcf.schema.pl.elements;

public class TemplatePanelContentsNode extends WidgetBaseNode {
}
