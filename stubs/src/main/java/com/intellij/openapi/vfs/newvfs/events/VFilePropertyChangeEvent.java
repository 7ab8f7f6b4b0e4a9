// Stand-in for the IDE platform's VFilePropertyChangeEvent (not the real platform).
package com.intellij.openapi.vfs.newvfs.events;

public class VFilePropertyChangeEvent {
}
