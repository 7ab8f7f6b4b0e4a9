// Stand-in for the IDE platform's ExcludesConfiguration (not the real platform).
package com.intellij.openapi.compiler.options;

public class ExcludesConfiguration {
}
