// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

/** Any number of child elements of a given class. */
public class XMLChildListDeclaration<T extends PLXMLNode> extends XMLFieldDeclaration {
  private final Class<T> _elementClass;

  public XMLChildListDeclaration(String elementName, Class<T> elementClass) {
    super(elementName, false);
    _elementClass = elementClass;
  }

  public String getElementName() { return getName(); }

  public Class<T> getElementClass() { return _elementClass; }
}
