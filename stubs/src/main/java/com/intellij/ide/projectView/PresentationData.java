// Stand-in for the IDE platform's PresentationData (not the real platform).
package com.intellij.ide.projectView;

public class PresentationData {
}
