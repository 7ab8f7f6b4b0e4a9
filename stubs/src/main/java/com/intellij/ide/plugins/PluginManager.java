// Stand-in for the IDE platform's PluginManager (not the real platform).
package com.intellij.ide.plugins;

public class PluginManager {
}
