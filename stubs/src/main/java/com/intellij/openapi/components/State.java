// Stand-in for the IDE platform's State (not the real platform).
package com.intellij.openapi.components;

public @interface State {
}
