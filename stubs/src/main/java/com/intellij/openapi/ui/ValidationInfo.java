// Stand-in for the IDE platform's ValidationInfo (not the real platform).
package com.intellij.openapi.ui;

public class ValidationInfo {
}
