// Stand-in for the IDE platform's ViewSettings (not the real platform).
package com.intellij.ide.projectView;

public interface ViewSettings {
}
