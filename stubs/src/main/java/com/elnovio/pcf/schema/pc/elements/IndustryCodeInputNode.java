// Stand-in for the application platform's page-file schema element IndustryCodeInput.
package com.elnovio.pcf.schema.pc.elements;

import com.elnovio.pcf.schema.pl.elements.ValueInputTypeNode;

public class IndustryCodeInputNode extends ValueInputTypeNode {
}
