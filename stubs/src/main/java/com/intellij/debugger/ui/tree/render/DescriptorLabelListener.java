// Stand-in for the IDE platform's debugger (not the real platform).
package com.intellij.debugger.ui.tree.render;

public interface DescriptorLabelListener {
}
