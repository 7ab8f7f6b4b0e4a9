// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.statements;

public interface IReturnStatement extends gw.lang.parser.IStatement {
}
