// Stand-in for the IDE platform's extension bean base class (not the real platform).
package com.intellij.openapi.extensions;

import org.picocontainer.DefaultPicoContainer;
import org.picocontainer.PicoContainer;

public abstract class AbstractExtensionPointBean {
  public ClassLoader getLoaderForClass() {
    return getClass().getClassLoader();
  }

  public <T> Class<T> findClass(String className) throws ClassNotFoundException {
    @SuppressWarnings("unchecked") Class<T> c = (Class<T>) Class.forName(className, true, getLoaderForClass());
    return c;
  }

  public <T> T instantiate(String className) throws ReflectiveOperationException {
    return this.<T>findClass(className).getDeclaredConstructor().newInstance();
  }

  /** Creates the class through a child of the container, so its constructor gets the registered components. */
  public <T> T instantiate(String className, PicoContainer container) throws ClassNotFoundException {
    Class<T> c = findClass(className);
    DefaultPicoContainer child = new DefaultPicoContainer(container);
    child.addComponent(c);
    return child.getComponent(c);
  }
}
