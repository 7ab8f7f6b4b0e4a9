// Stand-in for the IDE platform's component container (not the real platform).
package com.intellij.openapi.components.impl;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.messages.MessageBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentHolder extends UserDataHolderBase {
  private static final Map<Class<?>, Class<?>> ourServiceImplementations = new java.util.concurrent.ConcurrentHashMap<>();
  private final Map<Class<?>, Object> myComponents = new LinkedHashMap<>();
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

  /** A service: the registered instance, or one made on first request from a no-argument constructor or one taking this container. */
  public synchronized <T> T getService(Class<T> serviceClass) {
    T s = getComponent(serviceClass);
    if (s != null) return s;
    Class<?> implClass = ourServiceImplementations.getOrDefault(serviceClass, serviceClass);
    try {
      Object o;
      try {
        java.lang.reflect.Constructor<?> c = implClass.getDeclaredConstructor();
        c.setAccessible(true);
        o = c.newInstance();
      }
      catch (NoSuchMethodException e) {
        java.lang.reflect.Constructor<?> c = implClass.getDeclaredConstructors()[0];
        c.setAccessible(true);
        o = c.newInstance(arguments(c.getParameterTypes()));
      }
      if (o != null) registerComponent(serviceClass, o);
      return serviceClass.cast(o);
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

  protected synchronized MessageBus getBus() {
    if (myBus == null) myBus = MessageBusSupport.newBus(this);
    return myBus;
  }
}
