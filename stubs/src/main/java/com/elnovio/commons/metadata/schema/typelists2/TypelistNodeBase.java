// Stand-in for the application platform's typelist schema node (not the real platform).
package com.elnovio.commons.metadata.schema.typelists2;

import com.elnovio.commons.metadata.internal.validator.ValidationErrorInfo;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;
import java.util.ArrayList;
import java.util.List;

public abstract class TypelistNodeBase extends InternallyDefinedNodeBase {
  public static final XMLAttributeDeclaration NAME = XMLNodeMetadataBuilder.attribute("name", String.class).build();
  public static final XMLAttributeDeclaration DESC = XMLNodeMetadataBuilder.attribute("desc", String.class).build();
  public static final XMLAttributeDeclaration FINAL = XMLNodeMetadataBuilder.attribute("final", Boolean.class).build();
  public static final XMLAttributeDeclaration TABLE_NAME = XMLNodeMetadataBuilder.attribute("tableName", String.class).build();
  public static final XMLChildListDeclaration<TypecodeNode> TYPECODES = XMLNodeMetadataBuilder.childList("typecode", TypecodeNode.class).build();
  public static final XMLChildListDeclaration<TypefilterNode> TYPEFILTERS = XMLNodeMetadataBuilder.childList("typefilter", TypefilterNode.class).build();

  public String getName() {
    return getAttributeValue(NAME);
  }

  public void setName(String value) {
    setAttributeValue(NAME, value);
  }

  public String getDesc() {
    return getAttributeValue(DESC);
  }

  public void setDesc(String value) {
    setAttributeValue(DESC, value);
  }

  public boolean isFinal() {
    return Boolean.valueOf(getAttributeValue(FINAL));
  }

  public List<TypecodeNode> getTypecodes() {
    return getChildList(TYPECODES);
  }

  public List<TypefilterNode> getTypefilters() {
    return getChildList(TYPEFILTERS);
  }

  public TypecodeNode getTypecode(String code) {
    for (TypecodeNode typecode : getTypecodes()) {
      if (code != null && code.equalsIgnoreCase(typecode.getCode())) {
        return typecode;
      }
    }
    return null;
  }

  public List<ValidationErrorInfo> getValidationErrorInfos() {
    return new ArrayList<ValidationErrorInfo>();
  }

  public void invalidate() {
  }

  public List<String> getValidationErrors() {
    return new ArrayList<String>();
  }
}
