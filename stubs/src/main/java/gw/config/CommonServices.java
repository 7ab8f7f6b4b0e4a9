// Stand-in for the language runtime's configured services (not the real runtime).
package gw.config;

public class CommonServices {
  /**
   * Fixed default instances here; the runtime lets configuration redefine these services.
   */
  private static final IEntityAccess ENTITY_ACCESS = new IEntityAccess() {};
  private static final ICoercionManager COERCION_MANAGER = new ICoercionManager() {};
  private static Object _localizationService = new com.elnovio.pl.system.locale.GosuDisplayKeys();

  public static IEntityAccess getEntityAccess() { return ENTITY_ACCESS; }
  public static ICoercionManager getCoercionManager() { return COERCION_MANAGER; }
  public static Object getGosuLocalizationService() { return _localizationService; }
}
