// Stand-in for the language runtime's scriptability annotation (not the real runtime).
package gw.lang.annotation;

public enum ScriptabilityModifier {
  ALL, NONE, UI, RULES, WORKFLOW
}
