// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import gw.xml.XMLNodeFactory;
import gw.xml.XMLParser;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/** Reads documents into nodes made by a factory, or into instances of node classes picked by element name. */
public class PLXMLParser<T> {
  private final XMLParser<T> _parser;

  public PLXMLParser(XMLNodeFactory<? extends T> factory) { _parser = new XMLParser<T>(factory); }

  public T parseFile(File file) { return _parser.parseFile(file); }

  public T parseInputStream(InputStream in, String location) { return _parser.parseInputStream(in, location); }

  public T parseString(String text, String location) { return _parser.parseString(text, location); }

  /**
   * Each element becomes an instance of the listed class whose default element name it has; an
   * element of no listed class is kept as a plain node, so that writing the tree back keeps it.
   */
  public static PLXMLNode parseFile(File file, List<Class> nodeClasses) {
    return new PLXMLParser<PLXMLNode>((qname, parent, attributes) -> {
      for (Class c : nodeClasses) {
        try {
          PLXMLNode node = (PLXMLNode) c.getDeclaredConstructor().newInstance();
          if (node.getDefaultElementName().equals(qname.getLocalPart())) return node;
        } catch (ReflectiveOperationException e) {
          throw new RuntimeException(e);
        }
      }
      return new PLXMLNode();
    }).parseFile(file);
  }
}
