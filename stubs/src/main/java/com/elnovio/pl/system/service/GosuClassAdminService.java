// Stand-in for the application platform's server administration service (not the real platform).
package com.elnovio.pl.system.service;

public interface GosuClassAdminService extends IRefreshableService {
  boolean checkForHandshakeFile();
}
