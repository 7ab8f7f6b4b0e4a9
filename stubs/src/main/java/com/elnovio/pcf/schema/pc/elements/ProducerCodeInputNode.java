// Stand-in for the application platform's page-file schema element ProducerCodeInput.
package com.elnovio.pcf.schema.pc.elements;

import com.elnovio.pcf.schema.pl.elements.ValueInputTypeNode;

public class ProducerCodeInputNode extends ValueInputTypeNode {
}
