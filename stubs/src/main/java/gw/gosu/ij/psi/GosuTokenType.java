// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

import com.intellij.psi.tree.IElementType;

public class GosuTokenType {
  public static final IElementType STRING_LITERAL = new IElementType("STRING_LITERAL", gw.gosu.ij.GosuProgramLanguage.INSTANCE);
}
