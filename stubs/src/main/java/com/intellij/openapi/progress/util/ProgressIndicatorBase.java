// Stand-in for the IDE platform's ProgressIndicatorBase (not the real platform).
package com.intellij.openapi.progress.util;

public class ProgressIndicatorBase {
}
