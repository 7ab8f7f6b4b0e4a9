// Stand-in for the IDE platform's properties PSI (not the real platform).
package com.intellij.lang.properties.psi.impl;

import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.lang.properties.psi.Property;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

/** One key and value line of a properties file: key, separator and value as children. */
public class PropertyImpl extends PsiElementBase implements Property {
  /**
   * The node type is ignored; a non-null stub key becomes a property with "=" and an empty value.
   */
  public PropertyImpl(PropertyStubImpl stub, IElementType nodeType) {
    super(null);
    if (stub.getKey() != null) PropertiesFileImpl.fill(this, stub.getKey(), "=", "");
  }
  public PropertyImpl() { super(null); }
  public String getName() { return getKey(); }
  public PsiElement setName(String name) { if (!kids.isEmpty()) kids.get(0).setLeafText(PropertiesFileImpl.escape(name, true)); return this; }
  public String getKey() { return kids.isEmpty() ? null : PropertiesFileImpl.unescape(kids.get(0).getText()); }
  public String getUnescapedKey() { return getKey(); }
  public String getValue() { return kids.size() < 3 ? null : kids.get(2).getText(); }
  public String getUnescapedValue() { return getValue() == null ? null : PropertiesFileImpl.unescape(getValue()); }
  public void setValue(String value) { if (kids.size() > 2) kids.get(2).setLeafText(PropertiesFileImpl.escape(value, false)); }
  public PropertiesFile getPropertiesFile() { return (PropertiesFile) getContainingFile(); }
  public PsiElement getPsiElement() { return this; }
  public String toString() { return "Property:" + getKey(); }
}
