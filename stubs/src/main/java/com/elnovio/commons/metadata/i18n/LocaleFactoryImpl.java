// Stand-in for the application platform's service registration (not the real platform).
package com.elnovio.commons.metadata.i18n;

public class LocaleFactoryImpl {
  public static void init() {
  }
}
