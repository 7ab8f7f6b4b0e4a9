// Stand-in for the IDE platform's ProjectComponent (not the real platform).
package com.intellij.openapi.components;

public interface ProjectComponent {
}
