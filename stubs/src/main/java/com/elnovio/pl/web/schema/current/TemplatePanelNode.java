// Stand-in for the application platform's page-file schema node TemplatePanel.
package com.elnovio.pl.web.schema.current;

public class TemplatePanelNode extends AbstractPanelDefNode {
}
