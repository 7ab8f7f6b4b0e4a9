// Stand-in for the IDE platform's ModuleUtil (not the real platform).
package com.intellij.openapi.module;

public class ModuleUtil {
}
