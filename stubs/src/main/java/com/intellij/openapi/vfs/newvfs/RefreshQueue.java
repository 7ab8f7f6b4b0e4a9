// Stand-in for the IDE platform's RefreshQueue (not the real platform).
package com.intellij.openapi.vfs.newvfs;

public class RefreshQueue {
}
