// Stand-in for the IDE platform's properties PSI (not the real platform).
package com.intellij.lang.properties.parsing;

import com.intellij.lang.properties.PropertiesLanguage;
import com.intellij.psi.tree.IElementType;

public interface PropertiesElementTypes {
  IElementType PROPERTY = new IElementType("PROPERTY", PropertiesLanguage.INSTANCE);
  IElementType PROPERTIES_LIST = new IElementType("PROPERTIES_LIST", PropertiesLanguage.INSTANCE);
}
