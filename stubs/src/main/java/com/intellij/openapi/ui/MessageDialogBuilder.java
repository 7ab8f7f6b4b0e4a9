// Stand-in for the IDE platform's MessageDialogBuilder (not the real platform).
package com.intellij.openapi.ui;

public class MessageDialogBuilder {
}
