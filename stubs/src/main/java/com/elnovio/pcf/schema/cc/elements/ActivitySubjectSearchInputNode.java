// Stand-in for the application platform's page-file schema element ActivitySubjectSearchInput.
package com.elnovio.pcf.schema.cc.elements;

import com.elnovio.pcf.schema.pl.elements.ValueInputTypeNode;

public class ActivitySubjectSearchInputNode extends ValueInputTypeNode {
}
