// Stand-in for the IDE platform's BaseComponent (not the real platform).
package com.intellij.openapi.components;

public interface BaseComponent {
}
