// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

/** An older configuration object that can give the node it was made from. */
public interface XMLNodeConvertible {
  PLXMLNode getXMLNode();
}
