// Stand-in for the IDE platform's AbstractProjectViewPane (not the real platform).
package com.intellij.ide.projectView.impl;

public class AbstractProjectViewPane {
}
