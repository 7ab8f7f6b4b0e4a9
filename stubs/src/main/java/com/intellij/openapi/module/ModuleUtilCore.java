// Stand-in for the IDE platform's ModuleUtilCore (not the real platform).
package com.intellij.openapi.module;

public class ModuleUtilCore {
}
