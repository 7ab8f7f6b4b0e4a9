// Stand-in for the IDE platform's Configurable (not the real platform).
package com.intellij.openapi.options;

public interface Configurable {
}
