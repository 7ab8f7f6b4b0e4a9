// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

/** An attribute or child element that a node class declares in a public static field. */
public abstract class XMLFieldDeclaration implements XMLFieldOrderingElement {
  private final String _name;
  private final boolean _required;

  protected XMLFieldDeclaration(String name, boolean required) {
    _name = name;
    _required = required;
  }

  public String getName() { return _name; }

  public boolean isRequired() { return _required; }

  @Override
  public String toString() { return _name; }
}
