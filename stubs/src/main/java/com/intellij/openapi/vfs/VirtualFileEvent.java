// Stand-in for the IDE platform's VirtualFileEvent (not the real platform).
package com.intellij.openapi.vfs;

public class VirtualFileEvent {
}
