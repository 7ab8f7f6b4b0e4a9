// Stand-in for the IDE platform's VFileMoveEvent (not the real platform).
package com.intellij.openapi.vfs.newvfs.events;

public class VFileMoveEvent {
}
