// Stand-in for the application platform's refreshable service (not the real platform).
package com.elnovio.pl.system.service;

public interface IRefreshableService extends Service {
  void refresh(String strTypeName);
}
