// Stand-in for the application platform's page-file schema attribute seen as a property.
package com.elnovio.pl.web.schema;

import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.TypeSystem;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLAttributePropertyInfo;

public class PCFXMLAttributePropertyInfo extends XMLAttributePropertyInfo {
  public static final IType LOCATION_REF_TYPE = TypeSystem.get(XMLLocationRefExpression.class);
  public static final IType TYPE_REF_EXPRESSION_TYPE = TypeSystem.get(XMLTypeRefExpression.class);

  public PCFXMLAttributePropertyInfo(ITypeInfo container, XMLAttributeDeclaration<?> attribute) {
    super(container, attribute);
  }

  public XMLAttributeDeclaration<?> getField() {
    return getAttributeDeclaration();
  }
}
