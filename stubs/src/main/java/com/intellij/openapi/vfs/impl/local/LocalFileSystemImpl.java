// Stand-in for the IDE platform's LocalFileSystemImpl (not the real platform).
package com.intellij.openapi.vfs.impl.local;

public class LocalFileSystemImpl {
}
