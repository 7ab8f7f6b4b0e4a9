// Stand-in for the IDE platform's CreateDirectoryOrPackageAction (not the real platform).
package com.intellij.ide.actions;

public class CreateDirectoryOrPackageAction {
}
