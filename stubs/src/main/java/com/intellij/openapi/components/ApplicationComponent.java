// Stand-in for the IDE platform's application component (not the real platform).
package com.intellij.openapi.components;

public interface ApplicationComponent extends BaseComponent {
}
