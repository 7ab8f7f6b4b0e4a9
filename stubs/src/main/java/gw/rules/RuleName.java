// Stand-in for the language runtime's rules engine (not the real runtime).
package gw.rules;

public @interface RuleName {
}
