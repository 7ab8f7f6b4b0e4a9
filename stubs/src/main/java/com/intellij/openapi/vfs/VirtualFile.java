// Stand-in for the IDE platform's VirtualFile (not the real platform).
package com.intellij.openapi.vfs;

public abstract class VirtualFile {
}
