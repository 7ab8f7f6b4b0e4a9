// Stand-in for the IDE platform's PersistentStateComponent (not the real platform).
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
}
