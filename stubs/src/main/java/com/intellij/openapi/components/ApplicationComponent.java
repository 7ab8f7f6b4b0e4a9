// Stand-in for the IDE platform's ApplicationComponent (not the real platform).
package com.intellij.openapi.components;

public interface ApplicationComponent {
}
