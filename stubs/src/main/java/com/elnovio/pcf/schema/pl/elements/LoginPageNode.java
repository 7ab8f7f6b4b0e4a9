// Stand-in for the application platform's page-file schema element LoginPage.
package com.elnovio.pcf.schema.pl.elements;

public class LoginPageNode extends PageNode {
}
