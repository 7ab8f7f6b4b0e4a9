// Stand-in for the IDE platform's SearchableConfigurable (not the real platform).
package com.intellij.openapi.options;

public interface SearchableConfigurable {
}
