// Stand-in for the IDE platform's ChooseElementsDialog (not the real platform).
package com.intellij.ide.util;

public class ChooseElementsDialog {
}
