// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Reads the field declarations that a node class and its superclasses hold in public static fields. */
public class XMLNodeIntrinsicTypeInfoFromJava extends XMLNodeInstanceTypeInfo {
  private final Class<? extends PLXMLNode> _nodeClass;

  public XMLNodeIntrinsicTypeInfoFromJava(Class<? extends PLXMLNode> nodeClass, IXmlNodeType ownersType) {
    super(ownersType);
    _nodeClass = nodeClass;
  }

  @Override
  protected List<XMLFieldDeclaration> compileFields() {
    List<Class<?>> hierarchy = new ArrayList<Class<?>>();
    for (Class<?> c = _nodeClass; c != null && c != Object.class; c = c.getSuperclass()) hierarchy.add(0, c);
    List<XMLFieldDeclaration> fields = new ArrayList<XMLFieldDeclaration>();
    for (Class<?> c : hierarchy) {
      for (Field f : c.getDeclaredFields()) {
        if (Modifier.isStatic(f.getModifiers()) && XMLFieldDeclaration.class.isAssignableFrom(f.getType())) {
          try {
            f.setAccessible(true);
            XMLFieldDeclaration decl = (XMLFieldDeclaration) f.get(null);
            if (decl != null && !fields.contains(decl)) fields.add(decl);
          } catch (IllegalAccessException | RuntimeException e) {
            // a field that cannot be read declares nothing
          }
        }
      }
    }
    return fields;
  }
}
