// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One type per node class. A node class may make its own with a static
 * {@code createIntrinsicType(Class)} method.
 */
public class XMLNodeIntrinsicTypeFactory {
  private static final Map<Class<?>, IXmlNodeType> TYPES = new ConcurrentHashMap<Class<?>, IXmlNodeType>();

  public static IXmlNodeType getType(Class<? extends PLXMLNode> nodeClass) {
    return TYPES.computeIfAbsent(nodeClass, c -> create(nodeClass));
  }

  private static IXmlNodeType create(Class<? extends PLXMLNode> nodeClass) {
    try {
      Method m = nodeClass.getMethod("createIntrinsicType", Class.class);
      if (IXmlNodeType.class.isAssignableFrom(m.getReturnType())) return (IXmlNodeType) m.invoke(null, nodeClass);
    } catch (NoSuchMethodException e) {
      // the default type below
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
    return new XMLNodeTypeFromJava(nodeClass);
  }
}
