// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij;

import com.intellij.lang.Language;

/** The language of program files and injected code. */
public class GosuProgramLanguage extends Language {
  public static final GosuProgramLanguage INSTANCE = new GosuProgramLanguage();

  private GosuProgramLanguage() { super("GosuProgram"); }
}
