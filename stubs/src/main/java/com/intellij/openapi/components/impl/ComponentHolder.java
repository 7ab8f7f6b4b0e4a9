// Stand-in for the IDE platform's component container (not the real platform).
package com.intellij.openapi.components.impl;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.messages.MessageBus;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentHolder extends UserDataHolderBase {
  private static final Map<Class<?>, Class<?>> ourServiceImplementations = new java.util.concurrent.ConcurrentHashMap<>();
  private final Map<Class<?>, Object> myComponents = new LinkedHashMap<>();
  private final Map<Object, String> mySavedStates = new IdentityHashMap<>();
  private final Map<Class<?>, Object> myServiceLocks = new java.util.concurrent.ConcurrentHashMap<>();
  private MessageBus myBus;

  public synchronized void registerComponent(Class<?> key, Object component) {
    myComponents.put(key, component);
  }

  public synchronized <T> T getComponent(Class<T> componentClass) {
    Object c = myComponents.get(componentClass);
    if (c == null) {
      for (Object o : myComponents.values()) {
        if (componentClass.isInstance(o)) return componentClass.cast(o);
      }
    }
    return componentClass.cast(c);
  }

  public synchronized List<Object> getComponents() {
    return new ArrayList<>(myComponents.values());
  }

  /** Records the class that implements a service declared by a plug-in. */
  public static void registerServiceImplementation(Class<?> serviceInterface, Class<?> implementation) {
    if (serviceInterface != null) ourServiceImplementations.put(serviceInterface, implementation);
  }

  /**
   * A service: the registered instance, or one made on first request from a no-argument constructor or one taking this container.
   * It is made under a lock of its own, not this container's: a service may build a view, which waits for the tree lock that a
   * painting event thread holds while it asks for a component.
   */
  public <T> T getService(Class<T> serviceClass) {
    synchronized (myServiceLocks.computeIfAbsent(serviceClass, k -> new Object())) {
      return makeService(serviceClass);
    }
  }

  private <T> T makeService(Class<T> serviceClass) {
    T s = getComponent(serviceClass);
    if (s != null) return s;
    Class<?> implClass = ourServiceImplementations.getOrDefault(serviceClass, serviceClass);
    try {
      Object instance;
      try {
        java.lang.reflect.Constructor<?> c = implClass.getDeclaredConstructor();
        c.setAccessible(true);
        instance = c.newInstance();
      }
      catch (NoSuchMethodException e) {
        java.lang.reflect.Constructor<?> c = implClass.getDeclaredConstructors()[0];
        c.setAccessible(true);
        instance = c.newInstance(arguments(c.getParameterTypes()));
      }
      if (instance != null) registerComponent(serviceClass, instance);
      if (instance instanceof PersistentStateComponent) loadState((PersistentStateComponent<?>) instance);
      return serviceClass.cast(instance);
    }
    catch (ReflectiveOperationException | RuntimeException e) {
      return null;
    }
  }

  /** Constructor values of a service: this container, a registered component, or what the type's static getInstance gives for this container. */
  private Object[] arguments(Class<?>[] types) throws ReflectiveOperationException {
    Object[] values = new Object[types.length];
    for (int i = 0; i < types.length; i++) {
      values[i] = types[i].isInstance(this) ? this : getComponent(types[i]);
      for (java.lang.reflect.Method m : types[i].getMethods()) {
        if (values[i] == null && m.getName().equals("getInstance") && java.lang.reflect.Modifier.isStatic(m.getModifiers())
            && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(this)) values[i] = m.invoke(null, this);
      }
    }
    return values;
  }

  /** The folder of the files that keep the states of this container's components, or null when they are not kept. */
  protected File getStateFolder() {
    return null;
  }

  /** The file named by the component's @State storage, under the state folder. */
  private File stateFile(Object component) {
    State state = component.getClass().getAnnotation(State.class);
    if (state == null || state.storages().length == 0 || getStateFolder() == null) return null;
    Storage storage = state.storages()[0];
    String spec = (storage.value().isEmpty() ? storage.file() : storage.value()).replace("$APP_CONFIG$", "").replace("$PROJECT_CONFIG_DIR$", "");
    return new File(getStateFolder(), spec.replaceFirst("^/+", ""));
  }

  /** Hands the component the state that its storage file keeps, and notes it as saved. */
  @SuppressWarnings("unchecked")
  private synchronized void loadState(PersistentStateComponent<?> component) {
    File file = stateFile(component);
    if (file == null) return;
    String name = component.getClass().getAnnotation(State.class).name();
    try {
      Element stored = file.isFile() ? findComponent(new SAXBuilder().build(file).getRootElement(), name) : null;
      if (stored != null) ((PersistentStateComponent<Element>) component).loadState(stored);
      mySavedStates.put(component, text(component));
    }
    catch (JDOMException | IOException | RuntimeException e) {
      System.err.println("Cannot read the settings " + name + " from " + file + ": " + e);
    }
  }

  /** Writes the state of each component that keeps one to its storage file, when it changed since read or written. */
  public synchronized void saveStates() {
    for (Object component : myComponents.values()) {
      File file = stateFile(component);
      if (file == null || !(component instanceof PersistentStateComponent)) continue;
      String name = component.getClass().getAnnotation(State.class).name();
      try {
        String text = text(component);
        if (text.equals(mySavedStates.get(component))) continue;
        Element root = file.isFile() ? (Element) new SAXBuilder().build(file).getRootElement().detach() : new Element(this instanceof Project ? "project" : "application");
        Element old = findComponent(root, name);
        if (old != null) root.removeContent(old);
        Element state = (Element) ((Element) ((PersistentStateComponent<?>) component).getState()).clone();
        state.setName("component");
        state.setAttribute("name", name);
        root.addContent(state);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
          new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        }
        mySavedStates.put(component, text);
      }
      catch (JDOMException | IOException | RuntimeException e) {
        System.err.println("Cannot save the settings " + name + " to " + file + ": " + e);
      }
    }
  }

  private static Element findComponent(Element root, String name) {
    for (Object child : root.getChildren("component")) if (name.equals(((Element) child).getAttributeValue("name"))) return (Element) child;
    return null;
  }

  private static String text(Object component) {
    Object state = ((PersistentStateComponent<?>) component).getState();
    return state instanceof Element ? new XMLOutputter().outputString((Element) state) : String.valueOf(state);
  }

  protected synchronized MessageBus getBus() {
    if (myBus == null) myBus = MessageBusSupport.newBus(this);
    return myBus;
  }
}
