// Stand-in for the IDE platform's VFileCreateEvent (not the real platform).
package com.intellij.openapi.vfs.newvfs.events;

public class VFileCreateEvent {
}
