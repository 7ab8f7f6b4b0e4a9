// Stand-in for the IDE platform's properties PSI (not the real platform).
package com.intellij.lang.properties.psi.impl;

public class PropertyStubImpl {
  private final String key;
  public PropertyStubImpl(Object parent, String key) { this.key = key; }
  public String getKey() { return key; }
}
