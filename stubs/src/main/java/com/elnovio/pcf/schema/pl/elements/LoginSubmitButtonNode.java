// Stand-in for the application platform's page-file schema element LoginSubmitButton.
package com.elnovio.pcf.schema.pl.elements;

public class LoginSubmitButtonNode extends ActionBaseNode {
}
