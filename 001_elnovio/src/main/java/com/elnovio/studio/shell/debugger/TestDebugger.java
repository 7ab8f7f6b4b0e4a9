/*
 * Supplies the Debugger base with a local, non-remote script-host debug service and the display
 * key that names it.
 */
package com.elnovio.studio.shell.debugger;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.service.ScriptHostDebugService;
import com.elnovio.studio.debugger.Debugger;

import gw.lang.debugger.IDebugService;

public class TestDebugger extends Debugger {

  public IDebugService getDebugService() {
    return getScriptHostDebugService();
  }

  public String getDisplayKey() {
    return "TestDebugger.Gosu_Tester";
  }

  public boolean isRemote() {
    return false;
  }

  /**
   * The factory result is cast to ScriptHostDebugService, so any other returned type fails here
   * with ClassCastException.
   */
  private static IDebugService getScriptHostDebugService() {
    return (ScriptHostDebugService) PLDependencies.getServiceFactory().getService(ScriptHostDebugService.class);
  }

}
