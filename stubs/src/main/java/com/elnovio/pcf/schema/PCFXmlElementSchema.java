// Stand-in for the application platform's page-file schema base of every element class (one class per page-file element).
package com.elnovio.pcf.schema;

import com.elnovio.simplexmlschema.decl.XmlChildElementDeclaration;
import com.elnovio.simplexmlschema.decl.XmlChildListDeclaration;

public abstract class PCFXmlElementSchema {
  protected static PCFXmlAttributeDeclaration<String> attr(String name, String subType) {
    return new PCFXmlAttributeDeclaration<String>(name, String.class, subType);
  }

  protected static PCFXmlAttributeDeclaration<String> required(String name, String subType) {
    return new PCFXmlAttributeDeclaration<String>(name, String.class, subType, null, true, FeatureCategory.DEFAULT);
  }

  protected static <T> XmlChildListDeclaration<T> list(Class<T> elementClass) {
    return new XmlChildListDeclaration<T>(elementClass);
  }

  protected static <T> XmlChildElementDeclaration<T> child(Class<T> elementClass) {
    return new XmlChildElementDeclaration<T>(elementClass);
  }
}
