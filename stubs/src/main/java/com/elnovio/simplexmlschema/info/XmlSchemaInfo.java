// Stand-in for the application platform's page-file schema: the element classes found in the schema packages.
package com.elnovio.simplexmlschema.info;

import com.elnovio.simplexmlschema.decl.XmlFieldDeclaration;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class XmlSchemaInfo {
  private final Object _version;
  private final Map<String, Class<?>> _elements = new LinkedHashMap<String, Class<?>>();
  private final Map<Class<?>, XmlElementInfo> _infos = new LinkedHashMap<Class<?>, XmlElementInfo>();

  public XmlSchemaInfo(Object version, ClassLoader classLoader, String[] packages) {
    _version = version;
    for (String pkg : packages) {
      for (String className : findClassNames(classLoader, pkg)) {
        try {
          Class<?> c = Class.forName(className, false, classLoader);
          if (!c.isInterface() && !Modifier.isAbstract(c.getModifiers()) && c.getEnclosingClass() == null) {
            _elements.put(classToElementName(c), c);
          }
        } catch (ClassNotFoundException | LinkageError e) {
          // not loadable from this loader: not part of the schema
        }
      }
    }
  }

  private static List<String> findClassNames(ClassLoader loader, String pkg) {
    List<String> names = new ArrayList<String>();
    String path = pkg.replace('.', '/');
    try {
      Enumeration<URL> urls = loader.getResources(path);
      while (urls.hasMoreElements()) {
        URL url = urls.nextElement();
        if ("file".equals(url.getProtocol())) {
          String[] files = new File(url.toURI()).list();
          for (String f : files != null ? files : new String[0]) {
            if (f.endsWith(".class") && f.indexOf('$') < 0) {
              names.add(pkg + "." + f.substring(0, f.length() - 6));
            }
          }
        } else if ("jar".equals(url.getProtocol())) {
          JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
          for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
            String n = e.nextElement().getName();
            if (n.startsWith(path + "/") && n.endsWith(".class") && n.indexOf('/', path.length() + 1) < 0 && n.indexOf('$') < 0) {
              names.add(n.substring(0, n.length() - 6).replace('/', '.'));
            }
          }
        }
      }
    } catch (IOException | java.net.URISyntaxException e) {
      throw new RuntimeException(e);
    }
    return names;
  }

  public static String classToElementName(Class aClass) {
    String name = aClass.getSimpleName();
    return name.endsWith("Node") ? name.substring(0, name.length() - 4) : name;
  }

  public Object getVersion() { return _version; }

  public Collection<Class<?>> getElementClasses() { return _elements.values(); }

  public Class<?> getElementType(String elementName) { return _elements.get(elementName); }

  public XmlElementInfo getElementInfo(String elementName) {
    Class<?> c = _elements.get(elementName);
    return c == null ? null : getElementInfo(c);
  }

  public synchronized XmlElementInfo getElementInfo(Class<?> elementClass) {
    XmlElementInfo info = _infos.get(elementClass);
    if (info == null) {
      info = new XmlElementInfo(this, elementClass);
      _infos.put(elementClass, info);
    }
    return info;
  }

  public boolean isElementAssignable(String elementName, Class<?> clazz) {
    Class<?> c = _elements.get(elementName);
    return c != null && clazz != null && clazz.isAssignableFrom(c);
  }

  public boolean isLegalChild(String parent, String child) {
    XmlElementInfo info = getElementInfo(parent);
    Class<?> c = _elements.get(child);
    return info != null && c != null && info.isLegalChild(c);
  }

  public XmlFieldDeclaration getFieldForNodeType(String parent, String child) {
    XmlElementInfo info = getElementInfo(parent);
    Class<?> c = _elements.get(child);
    return info == null || c == null ? null : info.getFieldForChildType(c);
  }
}
