// Stand-in for the IDE platform's ClassesTreeStructureProvider (not the real platform).
package com.intellij.ide.projectView.impl;

public class ClassesTreeStructureProvider {
}
