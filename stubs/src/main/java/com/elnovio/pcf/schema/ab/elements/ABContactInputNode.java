// Stand-in for the application platform's page-file schema element ABContactInput.
package com.elnovio.pcf.schema.ab.elements;

import com.elnovio.pcf.schema.pl.elements.ValueInputTypeNode;

public class ABContactInputNode extends ValueInputTypeNode {
}
