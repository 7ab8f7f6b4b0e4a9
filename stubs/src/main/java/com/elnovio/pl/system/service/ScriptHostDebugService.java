// Stand-in for the application platform's script debug service (not the real platform).
package com.elnovio.pl.system.service;

import gw.lang.debugger.IDebugService;

public interface ScriptHostDebugService extends IDebugService, Service {
  String[] evaluate(String strScript);
}
