// Stand-in for the IDE platform's test framework (not the real platform).
package com.intellij.testFramework;

public abstract class PlatformTestCase extends junit.framework.TestCase {
  public static void doAutodetectPlatformPrefix() {
  }
}
