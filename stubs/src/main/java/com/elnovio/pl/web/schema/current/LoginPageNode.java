// Stand-in for the application platform's page-file schema node LoginPage.
package com.elnovio.pl.web.schema.current;

public class LoginPageNode extends PageNode {
}
