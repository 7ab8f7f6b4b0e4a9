// Stand-in for the application platform's page-file schema element OrgInput.
package com.elnovio.pcf.schema.pl.elements;

public class OrgInputNode extends ValueInputTypeNode {
}
