// Stand-in for the application platform's script host service (not the real platform).
package com.elnovio.pl.system.service;

public interface RemoteScriptHostService extends Service {
  String[] evaluate(String strScript);

  String executeTemplate(String strTemplate);
}
