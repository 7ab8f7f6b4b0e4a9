// Stand-in for the IDE platform's IconWithTextAction (not the real platform).
package com.intellij.openapi.roots.ui.configuration.actions;

public class IconWithTextAction {
}
