// Stand-in for the IDE platform's BulkFileListener (not the real platform).
package com.intellij.openapi.vfs.newvfs;

public interface BulkFileListener {
}
