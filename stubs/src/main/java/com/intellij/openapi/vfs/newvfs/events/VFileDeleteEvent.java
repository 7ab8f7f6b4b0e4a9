// Stand-in for the IDE platform's VFileDeleteEvent (not the real platform).
package com.intellij.openapi.vfs.newvfs.events;

public class VFileDeleteEvent {
}
