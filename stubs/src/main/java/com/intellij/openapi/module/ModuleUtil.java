// Stand-in for the IDE platform's module lookups (not the real platform).
package com.intellij.openapi.module;

public class ModuleUtil extends ModuleUtilCore {
}
