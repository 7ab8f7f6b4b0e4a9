// Stand-in for the IDE platform's DataProvider (not the real platform).
package com.intellij.openapi.actionSystem;

public interface DataProvider {
}
