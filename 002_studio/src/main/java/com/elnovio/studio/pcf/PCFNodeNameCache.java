/*
 * Memoizes the element name that XmlSchemaInfo derives for each class, keeping the results in a
 * concurrent map held by a single shared enum instance.
 */
package com.elnovio.studio.pcf;

import com.elnovio.simplexmlschema.info.XmlSchemaInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum PCFNodeNameCache {

  instance;

  private Map<Class, String> classToElementMap = new ConcurrentHashMap<Class, String>();

  public String classToElementName(Class aClass) {
    String s = classToElementMap.get(aClass);
    if (s == null) {
      s = XmlSchemaInfo.classToElementName(aClass);
      classToElementMap.put(aClass, s);
    }
    return s;
  }

}
