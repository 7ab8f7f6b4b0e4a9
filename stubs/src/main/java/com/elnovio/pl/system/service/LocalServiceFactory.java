// Stand-in for the application platform's local services (not the real platform).
package com.elnovio.pl.system.service;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds service implementations by their interface.
 */
public class LocalServiceFactory {
  private static final LocalServiceFactory INSTANCE = new LocalServiceFactory();
  private static final ScriptHost SCRIPT_HOST = new ScriptHost();
  private final Map<Class<?>, Object> _services = new ConcurrentHashMap<Class<?>, Object>();

  /**
   * Makes the local services the platform's service factory: the rules administration service
   * answers from the server mode; the script host runs scripts in this process, and it is the
   * debug service of each debugger while no server is attached.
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
    if (INSTANCE.getService(RemoteScriptHostService.class) == null) {
      registerScriptHost(INSTANCE, SCRIPT_HOST);
    }
    com.elnovio.pl.system.dependency.PLDependencies.setServiceFactory(INSTANCE);
  }

  /** Registers the host as the script host and as the debug service of every kind. */
  public static void registerScriptHost(LocalServiceFactory factory, ScriptHost host) {
    factory.register(RemoteScriptHostService.class, host);
    factory.register(ScriptHostDebugService.class, host);
    factory.register(ServerDebugService.class, delegate(ServerDebugService.class, host));
    factory.register(GUnitDebugService.class, delegate(GUnitDebugService.class, host));
  }

  /** The service interface over an object that has its methods. */
  static <T> T delegate(Class<T> serviceClass, final Object target) {
    return serviceClass.cast(Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class<?>[]{serviceClass}, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
          return target.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(target, args);
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
      }
    }));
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
