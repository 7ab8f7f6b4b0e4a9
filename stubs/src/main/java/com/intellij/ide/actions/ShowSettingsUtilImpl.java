// Stand-in for the IDE platform's ShowSettingsUtilImpl (not the real platform).
package com.intellij.ide.actions;

public class ShowSettingsUtilImpl {
}
