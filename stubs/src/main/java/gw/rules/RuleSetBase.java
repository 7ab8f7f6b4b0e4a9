// Stand-in for the language runtime's rules engine (not the real runtime).
package gw.rules;

/** The supertype of the classes that rule sets are written as. */
public abstract class RuleSetBase {
  /** Runs the named rule set on the bean within the session; rules are not run here, the session is handed back. */
  protected static ExecutionSession _invoke(ExecutionSession session, Object bean, String ruleSetName, Object ruleSetType) {
    return session;
  }
}
