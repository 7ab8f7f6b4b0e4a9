// Stand-in for the language runtime's config support (not the real runtime).
package gw.config;

public class CommonServices {
  public static Object getCoercionManager() { return null; }
  public static Object getEntityAccess() { return null; }
  public static Object getGosuLocalizationService() { return null; }
}
