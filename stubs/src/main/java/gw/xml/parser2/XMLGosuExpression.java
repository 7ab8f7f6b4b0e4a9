// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import java.util.ArrayList;
import java.util.List;

import gw.lang.parser.IProvidesContextClass;
import gw.lang.parser.ISymbolTable;
import gw.lang.reflect.IType;
import gw.xml.IXMLNode;

/**
 * An attribute value holding an expression, with the node it belongs to: the node gives the type
 * whose code it is part of and the symbols it sees, the attribute's declaration the type expected
 * of it.
 */
public class XMLGosuExpression {
  private final IXMLNode _context;
  private final String _attribute;
  private final String _expression;
  private final List<InferredSymbolProvider> _specialSymbols = new ArrayList<InferredSymbolProvider>();
  private final List<InferredSymbolProvider> _symbolsToIgnore = new ArrayList<InferredSymbolProvider>();

  public XMLGosuExpression(IXMLNode context, String expression) { this(context, null, expression); }

  public XMLGosuExpression(IXMLNode context, String attribute, String expression) {
    _context = context;
    _attribute = attribute;
    _expression = expression;
  }

  public IXMLNode getXMLContext() { return _context; }
  public String getExpression() { return _expression; }
  public List<InferredSymbolProvider> getSpecialSymbols() { return _specialSymbols; }
  public List<InferredSymbolProvider> getSymbolsToIgnore() { return _symbolsToIgnore; }
  public String getAttribute() { return _attribute; }
  public IType getClassContext() { return ((IProvidesContextClass) _context).getContextClass(); }
  public ISymbolTable getContextSymbols() { return ((IProvidesContextClass) _context).getContextSymbols(this, false); }
  public DynamicReturnTypeProvider getExpectedType() { return ((PLXMLNode) _context).getTypeInfo().getAttributeMap().get(_attribute).getExpectedType(); }

  @Override
  public String toString() { return _expression; }
}
