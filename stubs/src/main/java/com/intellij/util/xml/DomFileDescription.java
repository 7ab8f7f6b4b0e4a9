// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import java.util.*;

public class DomFileDescription<T> {
  protected final Class<T> myRootElementClass;
  protected final String myRootTagName;
  private final String[] namespaces;
  private final Map<Class<?>, Class<?>> implementations = new HashMap<>();

  public DomFileDescription(Class<T> rootElementClass, String rootTagName, String... allPossibleRootTagNamespaces) {
    myRootElementClass = rootElementClass;
    myRootTagName = rootTagName;
    namespaces = allPossibleRootTagNamespaces;
  }
  public Class<T> getRootElementClass() { return myRootElementClass; }
  public boolean isMyFile(XmlFile file, Module module) {
    XmlTag t = file.getRootTag();
    return t != null && t.getName().equals(myRootTagName);
  }
  protected void initializeFileDescription() { }
  public final <Tt extends DomElement> void registerImplementation(Class<Tt> domElementClass, Class<? extends Tt> implementationClass) {
    implementations.put(domElementClass, implementationClass);
  }
  /**
   * This stub runs initializeFileDescription on every call, where the platform runs it only once.
   */
  public Map<Class<?>, Class<?>> getImplementations() { initializeFileDescription(); return implementations; }
}
