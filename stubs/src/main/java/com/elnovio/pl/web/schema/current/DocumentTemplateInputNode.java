// Stand-in for the application platform's page-file schema node DocumentTemplateInput.
package com.elnovio.pl.web.schema.current;

public class DocumentTemplateInputNode extends InputNode {
}
