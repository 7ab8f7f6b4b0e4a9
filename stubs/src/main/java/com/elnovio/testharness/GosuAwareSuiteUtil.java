// Stand-in for the application platform's test suite builder (not the real platform).
package com.elnovio.testharness;

import gw.lang.reflect.IType;
import junit.framework.TestSuite;
import java.io.File;
import java.util.List;

/**
 * Collects test types into a JUnit suite.
 */
public class GosuAwareSuiteUtil {
  private final String _productType;
  private final TestSuite _suite = new TestSuite();
  private boolean _notInHarness;

  public GosuAwareSuiteUtil(String productType) {
    _productType = productType;
  }

  public void setNotInHarness(boolean notInHarness) {
    _notInHarness = notInHarness;
  }

  public void registerGosuRepositories() {
  }

  public TestSuite getJunitSuite() {
    return _suite;
  }

  public void addTypeToSuite(IType type, String[] methods) {
  }

  public void addGosuPackageToSuite(File root, String packageName, boolean recursive) {
  }

  public void getTypesInPackage(File root, String packageName, Object filter, boolean recursive, List<IType> types, List<IType> excluded) {
  }
}
