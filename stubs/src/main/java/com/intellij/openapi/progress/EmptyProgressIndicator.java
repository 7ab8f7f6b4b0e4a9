// Stand-in for the IDE platform's EmptyProgressIndicator (not the real platform).
package com.intellij.openapi.progress;

public class EmptyProgressIndicator {
}
