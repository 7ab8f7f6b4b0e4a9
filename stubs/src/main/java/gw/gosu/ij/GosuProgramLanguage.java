// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij;

public class GosuProgramLanguage {
  public static final com.intellij.lang.Language INSTANCE = null;
}
