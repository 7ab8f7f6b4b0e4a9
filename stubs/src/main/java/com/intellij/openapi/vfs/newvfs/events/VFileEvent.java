// Stand-in for the IDE platform's VFileEvent (not the real platform).
package com.intellij.openapi.vfs.newvfs.events;

public class VFileEvent {
}
