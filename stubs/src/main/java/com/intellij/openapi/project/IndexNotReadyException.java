// Stand-in for the IDE platform's IndexNotReadyException (not the real platform).
package com.intellij.openapi.project;

public class IndexNotReadyException {
}
