// Stand-in for the IDE platform's invalid settings (not the real platform).
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
  public ConfigurationException(String message) {
    super(message);
  }

  public ConfigurationException(String message, String title) {
    super(message);
  }
}
