// Stand-in for the IDE platform's SelectableTreeStructureProvider (not the real platform).
package com.intellij.ide.projectView;

public interface SelectableTreeStructureProvider {
}
