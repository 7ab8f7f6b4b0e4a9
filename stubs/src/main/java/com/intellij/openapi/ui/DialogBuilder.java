// Stand-in for the IDE platform's DialogBuilder (not the real platform).
package com.intellij.openapi.ui;

public class DialogBuilder {
}
