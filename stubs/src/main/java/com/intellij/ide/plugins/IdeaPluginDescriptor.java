// Stand-in for the IDE platform's IdeaPluginDescriptor (not the real platform).
package com.intellij.ide.plugins;

public interface IdeaPluginDescriptor {
}
