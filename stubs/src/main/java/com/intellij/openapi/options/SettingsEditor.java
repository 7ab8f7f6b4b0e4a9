// Stand-in for the IDE platform's SettingsEditor (not the real platform).
package com.intellij.openapi.options;

public class SettingsEditor<T> {
}
