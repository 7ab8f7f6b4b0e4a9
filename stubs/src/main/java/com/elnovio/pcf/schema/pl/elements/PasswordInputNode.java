// Stand-in for the application platform's page-file schema element PasswordInput.
package com.elnovio.pcf.schema.pl.elements;

public class PasswordInputNode extends ValueInputTypeNode {
}
