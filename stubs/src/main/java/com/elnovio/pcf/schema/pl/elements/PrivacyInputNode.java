// Stand-in for the application platform's page-file schema element PrivacyInput.
package com.elnovio.pcf.schema.pl.elements;

public class PrivacyInputNode extends ValueInputTypeNode {
}
