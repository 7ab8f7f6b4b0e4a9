// Stand-in for the application platform's page-file schema element ConfirmPasswordInput.
package com.elnovio.pcf.schema.pl.elements;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;

public class ConfirmPasswordInputNode extends ValueInputTypeNode {
  public static final XmlAttributeDeclaration<String> CONFIRM_LABEL = attr("confirmLabel", "expression");
  public static final XmlAttributeDeclaration<String> OLD_PASSWORD_LABEL = attr("oldPasswordLabel", "expression");
}
