// Stand-in for the IDE platform's VerticalFlowLayout (not the real platform).
package com.intellij.openapi.ui;

public class VerticalFlowLayout {
}
