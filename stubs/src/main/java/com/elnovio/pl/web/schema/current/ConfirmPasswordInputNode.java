// Stand-in for the application platform's page-file schema node ConfirmPasswordInput.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class ConfirmPasswordInputNode extends InputNode {
  public static final XMLAttributeDeclaration<String> CONFIRM_LABEL = attr("confirmLabel");
  public static final XMLAttributeDeclaration<String> OLD_PASSWORD_LABEL = attr("oldPasswordLabel");
}
