// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

public class ScriptabilityModifiers {
  public static final Object SCRIPTABLE = null;
  public static final Object SCRIPTABLE_RULES = null;
  public static final Object SCRIPTABLE_WORKFLOW = null;
}
