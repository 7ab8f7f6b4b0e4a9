// Stand-in for the IDE platform's registry value (not the real platform).
package com.intellij.openapi.util.registry;

/**
 * An undefined key reads as null or false here, while the platform's registry throws for it.
 */
public class RegistryValue {
  private final String myKey;
  private String myValue;

  RegistryValue(String key) {
    myKey = key;
    myValue = System.getProperty(key);
  }

  public String getKey() {
    return myKey;
  }

  public String asString() {
    return myValue;
  }

  public boolean asBoolean() {
    return Boolean.parseBoolean(myValue);
  }

  public void setValue(int value) {
    myValue = String.valueOf(value);
  }

  public void setValue(String value) {
    myValue = value;
  }

  public void resetToDefault() {
    myValue = System.getProperty(myKey);
  }
}
