// Stand-in for the IDE platform's marker for requestors of safe writes (not the real platform).
package com.intellij.openapi.vfs;

public interface SafeWriteRequestor {
}
