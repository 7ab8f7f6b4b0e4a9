// Stand-in for the IDE platform's Disposable (not the real platform).
package com.intellij.openapi;

public interface Disposable {
}
