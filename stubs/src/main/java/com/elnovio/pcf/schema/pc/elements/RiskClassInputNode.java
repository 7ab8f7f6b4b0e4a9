// Stand-in for the application platform's page-file schema element RiskClassInput.
package com.elnovio.pcf.schema.pc.elements;

import com.elnovio.pcf.schema.pl.elements.ValueInputTypeNode;

public class RiskClassInputNode extends ValueInputTypeNode {
}
