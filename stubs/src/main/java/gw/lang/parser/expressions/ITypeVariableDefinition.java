// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

public interface ITypeVariableDefinition extends gw.lang.parser.IParsedElement {
  default String getName() { return null; }
}
