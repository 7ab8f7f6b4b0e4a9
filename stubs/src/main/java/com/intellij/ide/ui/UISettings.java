// Stand-in for the IDE platform's UISettings (not the real platform).
package com.intellij.ide.ui;

public class UISettings {
}
