// Stand-in for the IDE platform's ModuleManager (not the real platform).
package com.intellij.openapi.module;

public class ModuleManager {
}
