// Stand-in for the IDE platform's CreateFileAction (not the real platform).
package com.intellij.ide.actions;

public class CreateFileAction {
}
