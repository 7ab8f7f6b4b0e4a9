// Stand-in for the IDE platform's ConfigurationException (not the real platform).
package com.intellij.openapi.options;

public class ConfigurationException {
}
