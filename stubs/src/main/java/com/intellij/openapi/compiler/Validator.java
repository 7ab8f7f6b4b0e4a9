// Stand-in for the IDE platform's Validator (not the real platform).
package com.intellij.openapi.compiler;

public interface Validator {
}
