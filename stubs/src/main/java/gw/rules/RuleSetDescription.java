// Stand-in for the language runtime's rules engine (not the real runtime).
package gw.rules;

/** Annotation value giving a rule set's description. */
public class RuleSetDescription {
  private final String _description;

  public RuleSetDescription(String description) { _description = description; }

  public String getDescription() { return _description; }
}
