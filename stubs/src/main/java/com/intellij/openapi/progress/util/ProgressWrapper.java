// Stand-in for the IDE platform's ProgressWrapper (not the real platform).
package com.intellij.openapi.progress.util;

public class ProgressWrapper {
}
