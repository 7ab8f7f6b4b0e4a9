package com.elnovio.studio.api.shell;

import com.elnovio.studio.api.debugger.IDebuggerManager;
import com.elnovio.studio.api.search.IStandardLocalSearch;

/**
 * The Studio system ServiceFactory class.
 * <p/>
 * This class provides factory methods that look up Studio services
 * through the IShell API.
 */
public class ServiceFactory
{
  /**
   * This is a singleton; each getter asks the current shell at call time and caches nothing.
   */
  private static final ServiceFactory INSTANCE = new ServiceFactory();

  public static ServiceFactory instance()
  {
    return INSTANCE;
  }

  private ServiceFactory()
  {
  }

  /**
   * Requests access to the standard local search service.
   *
   * @return the IStandardLocalSearch implementation.
   */
  public IStandardLocalSearch getStandardLocalSearch()
  {
    // The service is looked up by its interface class, so the result depends on what the shell has
    // registered.
    return IShell.GET.instance().getService(IStandardLocalSearch.class);
  }

  /**
   * Requests access to the debugger manager service.
   *
   * @return the IDebuggerManager implementation.
   */
  public IDebuggerManager getDebuggerManager()
  {
    return IShell.GET.instance().getService(IDebuggerManager.class);
  }

}
