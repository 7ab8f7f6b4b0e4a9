// Stand-in for the language runtime's rules engine (not the real runtime).
package gw.rules;

/** One run of rule sets, as a rule set's invoke function receives it. */
public class ExecutionSession {
}
