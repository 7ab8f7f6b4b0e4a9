// Stand-in for the IDE platform's LafManager (not the real platform).
package com.intellij.ide.ui;

public class LafManager {
}
