// Stand-in for the application platform's service registration (not the real platform).
package com.elnovio.pl.system.service;

public class ServiceFactoryMock {
  public static void init() {
    LocalServiceFactory.init();
  }
}
