// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import gw.xml.IXMLNode;

/** An attribute value holding statements, with the node it belongs to. */
public class XMLGosuStatement extends XMLGosuExpression {
  public XMLGosuStatement(IXMLNode context, String statement) { super(context, statement); }

  public XMLGosuStatement(IXMLNode context, String attribute, String statement) { super(context, attribute, statement); }
}
