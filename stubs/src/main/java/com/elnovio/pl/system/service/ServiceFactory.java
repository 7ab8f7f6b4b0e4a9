// Stand-in for the application platform's service factory (not the real platform).
package com.elnovio.pl.system.service;

public interface ServiceFactory {
  Service getService(Class classService);
}
