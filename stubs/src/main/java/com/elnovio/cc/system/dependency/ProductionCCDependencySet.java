// Stand-in for the application platform's dependency set of the line-of-business product (not the real platform).
package com.elnovio.cc.system.dependency;

public class ProductionCCDependencySet {
  public static void setDependencies() {
  }
}
