// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl;

public class GosuPsiNameHelperImpl {
  /** The name without its type arguments, and without white space when asked. */
  public static String getQualifiedClassName(String referenceText, boolean removeWhitespace) {
    String name = removeWhitespace ? referenceText.replaceAll("\\s", "") : referenceText;
    int generic = name.indexOf('<');
    return generic < 0 ? name : name.substring(0, generic) + name.substring(name.lastIndexOf('>') + 1);
  }
}
