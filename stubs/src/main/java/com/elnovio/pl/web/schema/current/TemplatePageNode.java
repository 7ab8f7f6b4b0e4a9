// Stand-in for the application platform's page-file schema node TemplatePage.
package com.elnovio.pl.web.schema.current;

public class TemplatePageNode extends PageNode {
}
