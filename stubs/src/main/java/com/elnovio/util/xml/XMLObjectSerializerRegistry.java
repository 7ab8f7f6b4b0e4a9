// Stand-in for the application platform's XML object serialization (not the real platform).
package com.elnovio.util.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps xsi:type names and object classes to the serializers that read and write them.
 */
public class XMLObjectSerializerRegistry {
  private static final Map<String, Class<? extends IXMLSerializable>> BY_TYPE = new HashMap<String, Class<? extends IXMLSerializable>>();
  private static final Map<String, Class<? extends IXMLSerializable>> BY_CLASS = new HashMap<String, Class<? extends IXMLSerializable>>();

  public static void register(Class<? extends IXMLSerializable> serializer) {
    register(serializer, serializer.getName());
  }

  public static void register(Class<? extends IXMLSerializable> serializer, String objectClassName) {
    BY_TYPE.put(newInstance(serializer).getXSIType(), serializer);
    BY_CLASS.put(objectClassName, serializer);
  }

  public static IXMLSerializable getForType(String xsiType) {
    Class<? extends IXMLSerializable> c = BY_TYPE.get(xsiType);
    return c == null ? null : newInstance(c);
  }

  public static IXMLSerializable getForObject(Object o) {
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
      Class<? extends IXMLSerializable> s = BY_CLASS.get(c.getName());
      if (s != null) {
        return newInstance(s);
      }
    }
    return o instanceof IXMLSerializable ? (IXMLSerializable) o : null;
  }

  private static IXMLSerializable newInstance(Class<? extends IXMLSerializable> c) {
    try {
      return c.getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
