// Stand-in for the application platform's service registration (not the real platform).
package com.elnovio.commons.metadata.converter;

public class ConverterFactoryImpl {
  public static void init() {
  }
}
