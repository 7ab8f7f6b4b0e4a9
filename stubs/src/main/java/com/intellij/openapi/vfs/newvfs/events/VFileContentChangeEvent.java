// Stand-in for the IDE platform's VFileContentChangeEvent (not the real platform).
package com.intellij.openapi.vfs.newvfs.events;

public class VFileContentChangeEvent {
}
