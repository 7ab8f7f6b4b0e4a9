// Stand-in for the IDE platform's PluginId (not the real platform).
package com.intellij.openapi.extensions;

public class PluginId {
}
