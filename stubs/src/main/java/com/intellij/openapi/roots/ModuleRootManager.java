// Stand-in for the IDE platform's ModuleRootManager (not the real platform).
package com.intellij.openapi.roots;

public class ModuleRootManager {
}
