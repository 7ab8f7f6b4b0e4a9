// Stand-in for the application platform's page-file schema element PolicyDescriptionInput.
package com.elnovio.pcf.schema.cc.elements;

import com.elnovio.pcf.schema.pl.elements.ValueInputTypeNode;

public class PolicyDescriptionInputNode extends ValueInputTypeNode {
}
