// Stand-in for the IDE platform's ProcessCanceledException (not the real platform).
package com.intellij.openapi.progress;

public class ProcessCanceledException {
}
