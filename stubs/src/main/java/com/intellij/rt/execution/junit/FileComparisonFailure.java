// Stand-in for the IDE platform's JUnit runner support (not the real platform).
package com.intellij.rt.execution.junit;

import junit.framework.ComparisonFailure;

public class FileComparisonFailure extends ComparisonFailure {
  private final String myExpected;
  private final String myActual;
  private final String myFilePath;

  public FileComparisonFailure(String message, String expected, String actual, String filePath) {
    super(message, expected, actual);
    myExpected = expected;
    myActual = actual;
    myFilePath = filePath;
  }

  public String getFilePath() {
    return myFilePath;
  }
}
