// Stand-in for the IDE platform's Module (not the real platform).
package com.intellij.openapi.module;

public interface Module {
}
