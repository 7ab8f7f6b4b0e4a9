// Stand-in for the application platform's page-file schema element CCAssigneeInput.
package com.elnovio.pcf.schema.cc.elements;

import com.elnovio.pcf.schema.pl.elements.ValueInputTypeNode;

public class CCAssigneeInputNode extends ValueInputTypeNode {
}
