// Stand-in for the IDE platform's ComboBoxAction (not the real platform).
package com.intellij.openapi.actionSystem.ex;

public class ComboBoxAction {
}
