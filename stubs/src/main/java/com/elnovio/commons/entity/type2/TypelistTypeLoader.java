// Stand-in for the application platform's typelist type loader (not the real platform).
package com.elnovio.commons.entity.type2;

public class TypelistTypeLoader {
  public static final String TYPELIST_PREFIX = "typekey.";

  public static void initDefault() {
  }
}
