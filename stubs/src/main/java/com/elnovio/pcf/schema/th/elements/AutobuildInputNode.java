// Stand-in for the application platform's page-file schema element AutobuildInput.
package com.elnovio.pcf.schema.th.elements;

import com.elnovio.pcf.schema.pl.elements.ValueInputTypeNode;

public class AutobuildInputNode extends ValueInputTypeNode {
}
