// Stand-in for the IDE platform's ValidityState (not the real platform).
package com.intellij.openapi.compiler;

public interface ValidityState {
}
