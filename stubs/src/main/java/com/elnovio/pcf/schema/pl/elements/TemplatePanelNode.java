// Stand-in for the application platform's page-file schema element TemplatePanel.
package com.elnovio.pcf.schema.pl.elements;

public class TemplatePanelNode extends AbstractTopElementNode {
}
