// Stand-in for the application platform's page-file schema element SampleIconMenuItemTemplateInput.
package com.elnovio.pcf.schema.px.elements;

import com.elnovio.pcf.schema.pl.elements.ValueInputTypeNode;

public class SampleIconMenuItemTemplateInputNode extends ValueInputTypeNode {
}
