// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import java.util.Arrays;
import java.util.List;

/** Fields of which a node holds children of one at a time. */
public class XMLFieldChoiceGroup implements XMLFieldOrderingElement {
  private final List<XMLFieldDeclaration> _fields;

  public XMLFieldChoiceGroup(XMLFieldDeclaration... fields) { _fields = Arrays.asList(fields); }

  public List<XMLFieldDeclaration> getFields() { return _fields; }
}
