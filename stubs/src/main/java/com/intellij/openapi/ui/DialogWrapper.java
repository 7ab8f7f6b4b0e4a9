// Stand-in for the IDE platform's DialogWrapper (not the real platform).
package com.intellij.openapi.ui;

public class DialogWrapper {
}
