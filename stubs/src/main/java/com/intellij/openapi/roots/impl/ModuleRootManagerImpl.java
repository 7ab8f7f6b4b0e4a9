// Stand-in for the IDE platform's ModuleRootManagerImpl (not the real platform).
package com.intellij.openapi.roots.impl;

public class ModuleRootManagerImpl {
}
