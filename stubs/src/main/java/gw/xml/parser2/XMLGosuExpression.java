// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import java.util.ArrayList;
import java.util.List;

import gw.xml.IXMLNode;

/** An attribute value holding an expression, with the node it belongs to. */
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
  public gw.lang.reflect.IType getClassContext() { return null; }
  public gw.lang.parser.ISymbolTable getContextSymbols() { return null; }
  public gw.xml.parser2.DynamicReturnTypeProvider getExpectedType() { return null; }
}
