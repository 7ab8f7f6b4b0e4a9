// Stand-in for the language runtime's rules engine (not the real runtime).
package gw.rules;

/** Annotation value marking a rule as disabled. */
public class RuleDisabled {
}
