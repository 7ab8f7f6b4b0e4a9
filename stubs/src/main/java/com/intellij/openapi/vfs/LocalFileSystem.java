// Stand-in for the IDE platform's LocalFileSystem (not the real platform).
package com.intellij.openapi.vfs;

public class LocalFileSystem {
}
