// Stand-in for the application platform's typelist schema node (not the real platform).
package com.elnovio.commons.metadata.schema.typelists2;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;
import java.util.List;

public class TypecodeNode extends InternallyDefinedNodeBase {
  public static final XMLAttributeDeclaration CODE = XMLNodeMetadataBuilder.attribute("code", String.class).build();
  public static final XMLAttributeDeclaration NAME = XMLNodeMetadataBuilder.attribute("name", String.class).build();
  public static final XMLAttributeDeclaration DESC = XMLNodeMetadataBuilder.attribute("desc", String.class).build();
  public static final XMLAttributeDeclaration PRIORITY = XMLNodeMetadataBuilder.attribute("priority", Integer.class).build();
  public static final XMLAttributeDeclaration RETIRED = XMLNodeMetadataBuilder.attribute("retired", Boolean.class).build();
  public static final XMLChildListDeclaration<CategoryNode> CATEGORYS = XMLNodeMetadataBuilder.childList("category", CategoryNode.class).build();
  public static final XMLChildListDeclaration<CategorylistNode> CATEGORYLISTS = XMLNodeMetadataBuilder.childList("categorylist", CategorylistNode.class).build();
  public static final XMLChildListDeclaration<TypecodelocalizationNode> LOCALIZATIONS = XMLNodeMetadataBuilder.childList("localization", TypecodelocalizationNode.class).build();

  public String getDefaultElementName() {
    return "typecode";
  }

  public String getCode() {
    return getAttributeValue(CODE);
  }

  public void setCode(String value) {
    setAttributeValue(CODE, value);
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

  public void setPriority(int value) {
    setAttributeValue(PRIORITY, String.valueOf(value));
  }

  public boolean isRetired() {
    return Boolean.valueOf(getAttributeValue(RETIRED));
  }

  public void setRetired(boolean value) {
    setAttributeValue(RETIRED, String.valueOf(value));
  }

  public List<CategoryNode> getCategories() {
    return getChildList(CATEGORYS);
  }

  public List<CategorylistNode> getCategoryLists() {
    return getChildList(CATEGORYLISTS);
  }

  public List<TypecodelocalizationNode> getLocalizations() {
    return getChildList(LOCALIZATIONS);
  }

  public TypelistNodeBase getParent() {
    return (TypelistNodeBase) super.getParent();
  }

  public TypecodeNode clone() {
    return (TypecodeNode) super.clone();
  }

  public TypecodelocalizationNode getLocalization(String locale) {
    for (TypecodelocalizationNode localization : getLocalizations()) {
      if (locale != null && locale.equals(localization.getLocale())) {
        return localization;
      }
    }
    return null;
  }
}
