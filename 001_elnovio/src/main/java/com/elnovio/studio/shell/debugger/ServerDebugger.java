/*
 * Plugs a remote server-side debug service into the shared Debugger base, and gives it the display
 * key that names it.
 */
package com.elnovio.studio.shell.debugger;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.service.ServerDebugService;
import com.elnovio.studio.debugger.Debugger;

import gw.lang.debugger.IDebugService;

public class ServerDebugger extends Debugger {

  public IDebugService getDebugService() {
    return getWebUiDebugService();
  }

  public String getDisplayKey() {
    return "WebUiDebugger.Web_UI";
  }

  public boolean isRemote() {
    return true;
  }

  /**
   * Looked up from the service factory on every call, not cached.
   */
  private static IDebugService getWebUiDebugService() {
    return (IDebugService) PLDependencies.getServiceFactory().getService(ServerDebugService.class);
  }

}
