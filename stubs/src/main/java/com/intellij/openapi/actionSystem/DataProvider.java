// Stand-in for the IDE platform's data provider of a component (not the real platform).
package com.intellij.openapi.actionSystem;

public interface DataProvider {
  Object getData(String dataId);
}
