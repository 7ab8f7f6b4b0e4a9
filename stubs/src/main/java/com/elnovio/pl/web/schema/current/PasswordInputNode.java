// Stand-in for the application platform's page-file schema node PasswordInput.
package com.elnovio.pl.web.schema.current;

public class PasswordInputNode extends InputNode {
}
