// Stand-in for the application platform's rules administration service (not the real platform).
package com.elnovio.pl.system.service;

public interface RulesAdminService extends IRefreshableService {
  boolean isMutableServer();
}
