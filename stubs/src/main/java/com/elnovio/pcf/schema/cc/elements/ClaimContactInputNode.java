// Stand-in for the application platform's page-file schema element ClaimContactInput.
package com.elnovio.pcf.schema.cc.elements;

import com.elnovio.pcf.schema.pl.elements.ValueInputTypeNode;

public class ClaimContactInputNode extends ValueInputTypeNode {
}
