// Stand-in for the IDE platform's JDOM loading (not the real platform).
package com.intellij.openapi.util;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class JDOMUtil {
  public static Element load(Class<?> aClass, String resource) throws JDOMException, IOException {
    InputStream in = aClass.getResourceAsStream(resource);
    if (in == null) throw new IOException("Resource not found: " + resource);
    try (InputStream s = in) {
      return new SAXBuilder().build(s).getRootElement();
    }
  }

  public static Element load(File file) throws JDOMException, IOException {
    return new SAXBuilder().build(file).getRootElement();
  }

}
