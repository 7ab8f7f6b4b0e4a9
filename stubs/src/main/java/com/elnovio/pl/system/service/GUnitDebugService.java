// Stand-in for the application platform's test debug service (not the real platform).
package com.elnovio.pl.system.service;

import gw.lang.debugger.IDebugService;

public interface GUnitDebugService extends IDebugService, Service {
}
