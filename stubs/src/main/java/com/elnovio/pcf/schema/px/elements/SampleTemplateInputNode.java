// Stand-in for the application platform's page-file schema element SampleTemplateInput.
package com.elnovio.pcf.schema.px.elements;

import com.elnovio.pcf.schema.pl.elements.ValueInputTypeNode;

public class SampleTemplateInputNode extends ValueInputTypeNode {
}
