/*
 * Remembers which property categories are expanded by keeping one child element per expanded
 * category name. expand, collapse and isExpanded all go through findCategory's linear scan of
 * those children. It offers no panel, icon or display name.
 */
package com.elnovio.studio.project;

import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import javax.swing.Icon;
import javax.xml.namespace.QName;

import org.apache.commons.lang.ObjectUtils;

public class ExpandedPropertyCategories extends BasePropertyNode {

  public static final XMLChildListDeclaration<ExpandedPropertyCategory> CATEGORIES = XMLNodeMetadataBuilder.childList("property-category", ExpandedPropertyCategory.class).build();

  @Override
  public PropertyPanel getConfigPanel() {
    return null;
  }

  /**
   * Supplies the element name as a QName.
   */
  public QName getDefaultQName() {
    return new QName("expanded-prop-cats");
  }

  @Override
  public Icon getIcon() {
    return null;
  }

  @Override
  public String getName() {
    return null;
  }

  @Override
  public boolean hasConfigPanel() {
    return false;
  }

  public boolean isExpanded(String categoryName) {
    return findCategory(categoryName) != null;
  }

  public void collapse(String categoryName) {
    ExpandedPropertyCategory category = findCategory(categoryName);
    if (category != null) {
      removeChildElement(category);
    }
  }

  /**
   * Adds a child only when the name is absent, so expanding twice still leaves a single child,
   * which one collapse removes.
   */
  public void expand(String categoryName) {
    ExpandedPropertyCategory category = findCategory(categoryName);
    if (category == null) {
      ExpandedPropertyCategory newCategory = new ExpandedPropertyCategory();
      newCategory.setAttributeValue(ExpandedPropertyCategory.NAME, categoryName);
      addChildElement(CATEGORIES, newCategory);
    }
  }

  private ExpandedPropertyCategory findCategory(String categoryName) {
    for (ExpandedPropertyCategory category : getChildList(CATEGORIES)) {
      // ObjectUtils.equals accepts nulls, so a null name matches a child whose name attribute is
      // null. The first match wins.
      if (ObjectUtils.equals(categoryName, category.getAttributeValue(ExpandedPropertyCategory.NAME))) {
        return category;
      }
    }
    return null;
  }
}
