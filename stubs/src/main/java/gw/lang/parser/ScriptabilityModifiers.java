// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

import gw.lang.reflect.IScriptabilityModifier;

public class ScriptabilityModifiers {
  public static final IScriptabilityModifier SCRIPTABLE = () -> "SCRIPTABLE";
  public static final IScriptabilityModifier SCRIPTABLE_RULES = () -> "SCRIPTABLE_RULES";
  public static final IScriptabilityModifier SCRIPTABLE_WORKFLOW = () -> "SCRIPTABLE_WORKFLOW";
}
