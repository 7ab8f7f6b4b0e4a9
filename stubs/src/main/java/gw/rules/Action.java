// Stand-in for the language runtime's rules engine (not the real runtime).
package gw.rules;

/** The type of the "actions" argument that a rule's action code receives. */
public interface Action {
}
