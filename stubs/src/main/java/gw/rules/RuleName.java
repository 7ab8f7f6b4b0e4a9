// Stand-in for the language runtime's rules engine (not the real runtime).
package gw.rules;

/** Annotation value giving a rule's display name. */
public class RuleName {
  private final String _name;

  public RuleName(String name) { _name = name; }

  public String getName() { return _name; }
}
