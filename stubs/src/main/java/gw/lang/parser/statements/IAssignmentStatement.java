// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.statements;

public interface IAssignmentStatement extends gw.lang.parser.IStatement {
  default Object getIdentifier() { return null; }
}
