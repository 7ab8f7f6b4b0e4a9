// Stand-in for the application platform's server debug service (not the real platform).
package com.elnovio.pl.system.service;

import gw.lang.debugger.IDebugService;

public interface ServerDebugService extends IDebugService, Service {
}
