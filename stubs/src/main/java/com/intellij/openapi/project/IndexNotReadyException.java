// Stand-in for the IDE platform's index-not-ready signal (not the real platform).
package com.intellij.openapi.project;

public class IndexNotReadyException extends RuntimeException {
  public IndexNotReadyException() {
  }
}
