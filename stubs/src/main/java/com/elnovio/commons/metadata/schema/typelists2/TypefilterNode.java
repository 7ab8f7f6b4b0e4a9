// Stand-in for the application platform's typelist schema node (not the real platform).
package com.elnovio.commons.metadata.schema.typelists2;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class TypefilterNode extends InternallyDefinedNodeBase {
  public static final XMLAttributeDeclaration NAME = XMLNodeMetadataBuilder.attribute("name", String.class).build();
  public static final XMLAttributeDeclaration DESC = XMLNodeMetadataBuilder.attribute("desc", String.class).build();
  public static final XMLAttributeDeclaration INCLUDE_ALL = XMLNodeMetadataBuilder.attribute("includeAll", Boolean.class).build();
  public static final XMLChildListDeclaration<IncludeNode> INCLUDES = XMLNodeMetadataBuilder.childList("include", IncludeNode.class).build();
  public static final XMLChildListDeclaration<ExcludeNode> EXCLUDES = XMLNodeMetadataBuilder.childList("exclude", ExcludeNode.class).build();

  public String getDefaultElementName() {
    return "typefilter";
  }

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

  public TypelistNodeBase getParent() {
    return (TypelistNodeBase) super.getParent();
  }
}
