// Stand-in for the IDE platform's ReadonlyStatusHandler (not the real platform).
package com.intellij.openapi.vfs;

public class ReadonlyStatusHandler {
}
