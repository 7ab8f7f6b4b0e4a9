// Stand-in for the application platform's local services (not the real platform).
package com.elnovio.pl.system.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds service implementations by their interface.
 */
public class LocalServiceFactory {
  private static final LocalServiceFactory INSTANCE = new LocalServiceFactory();
  private final Map<Class<?>, Object> _services = new ConcurrentHashMap<Class<?>, Object>();

  public static void init() {
  }

  public static LocalServiceFactory instance() {
    return INSTANCE;
  }

  public <T> void register(Class<T> serviceClass, T service) {
    _services.put(serviceClass, service);
  }

  @SuppressWarnings("unchecked")
  public <T> T getService(Class<?> serviceClass) {
    return (T) _services.get(serviceClass);
  }
}
