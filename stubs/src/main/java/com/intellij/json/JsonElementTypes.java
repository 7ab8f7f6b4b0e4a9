// Stand-in for the IDE platform's JSON PSI (not the real platform).
package com.intellij.json;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

/**
 * Every type here belongs to Language.ANY, unlike the platform's JSON element types, which belong
 * to the JSON language.
 */
public interface JsonElementTypes {
  IElementType COLON = new IElementType("COLON", Language.ANY);
  IElementType COMMA = new IElementType("COMMA", Language.ANY);
  IElementType DOUBLE_QUOTED_STRING = new IElementType("DOUBLE_QUOTED_STRING", Language.ANY);
  IElementType STRING_LITERAL = new IElementType("STRING_LITERAL", Language.ANY);
  IElementType PROPERTY = new IElementType("PROPERTY", Language.ANY);
  IElementType OBJECT = new IElementType("OBJECT", Language.ANY);
  IElementType ARRAY = new IElementType("ARRAY", Language.ANY);
  IElementType L_CURLY = new IElementType("L_CURLY", Language.ANY);
  IElementType R_CURLY = new IElementType("R_CURLY", Language.ANY);
  IElementType L_BRACKET = new IElementType("L_BRACKET", Language.ANY);
  IElementType R_BRACKET = new IElementType("R_BRACKET", Language.ANY);
  IElementType LITERAL = new IElementType("LITERAL", Language.ANY);
}
