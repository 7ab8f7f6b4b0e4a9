// Stand-in for the IDE platform's VirtualFileListener (not the real platform).
package com.intellij.openapi.vfs;

public interface VirtualFileListener {
}
