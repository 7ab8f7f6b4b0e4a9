// Stand-in for the IDE platform's Application (not the real platform).
package com.intellij.openapi.application;

public interface Application {
}
