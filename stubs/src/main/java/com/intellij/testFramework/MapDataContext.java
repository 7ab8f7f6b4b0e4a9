// Stand-in for the IDE platform's test framework (not the real platform).
package com.intellij.testFramework;

import com.intellij.openapi.actionSystem.DataContext;
import java.util.HashMap;
import java.util.Map;

public class MapDataContext implements DataContext {
  private final Map<String, Object> myMap = new HashMap<>();

  @Override
  public Object getData(String dataId) {
    return myMap.get(dataId);
  }

  public void put(String dataId, Object data) {
    myMap.put(dataId, data);
  }
}
