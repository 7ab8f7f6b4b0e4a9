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

  /**
   * Makes the local services the platform's service factory; the rules administration service
   * answers from the server mode.
   */
  public static void init() {
    if (INSTANCE.getService(RulesAdminService.class) == null) {
      INSTANCE.register(RulesAdminService.class, new RulesAdminService() {
        public boolean isMutableServer() {
          return com.elnovio.pl.system.server.ServerModeImpl.getInstance().isDev();
        }

        public void refresh(String strTypeName) {
        }
      });
    }
    com.elnovio.pl.system.dependency.PLDependencies.setServiceFactory(INSTANCE);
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
