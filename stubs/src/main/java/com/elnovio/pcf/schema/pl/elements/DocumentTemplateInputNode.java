// Stand-in for the application platform's page-file schema element DocumentTemplateInput.
package com.elnovio.pcf.schema.pl.elements;

public class DocumentTemplateInputNode extends ValueInputTypeNode {
}
