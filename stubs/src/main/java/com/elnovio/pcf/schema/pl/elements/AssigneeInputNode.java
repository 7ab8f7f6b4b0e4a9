// Stand-in for the application platform's page-file schema element AssigneeInput.
package com.elnovio.pcf.schema.pl.elements;

public class AssigneeInputNode extends ValueInputTypeNode {
}
