// Stand-in for the IDE platform's CreateDirectoryOrPackageHandler (not the real platform).
package com.intellij.ide.actions;

public class CreateDirectoryOrPackageHandler {
}
