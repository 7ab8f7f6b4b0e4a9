// Stand-in for the IDE platform's ComboBox (not the real platform).
package com.intellij.openapi.ui;

public class ComboBox {
}
