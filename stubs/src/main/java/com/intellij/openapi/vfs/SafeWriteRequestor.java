// Stand-in for the IDE platform's SafeWriteRequestor (not the real platform).
package com.intellij.openapi.vfs;

public interface SafeWriteRequestor {
}
