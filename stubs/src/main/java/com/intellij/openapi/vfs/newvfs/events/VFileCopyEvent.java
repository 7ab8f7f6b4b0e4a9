// Stand-in for the IDE platform's VFileCopyEvent (not the real platform).
package com.intellij.openapi.vfs.newvfs.events;

public class VFileCopyEvent {
}
