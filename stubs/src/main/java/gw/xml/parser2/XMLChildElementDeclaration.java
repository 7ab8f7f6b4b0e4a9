// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

/** A single child element of a given class. */
public class XMLChildElementDeclaration<T extends PLXMLNode> extends XMLFieldDeclaration {
  private final Class<T> _elementClass;

  public XMLChildElementDeclaration(String elementName, Class<T> elementClass, boolean required) {
    super(elementName, required);
    _elementClass = elementClass;
  }

  public String getElementName() { return getName(); }

  public Class<T> getElementClass() { return _elementClass; }
}
