// Stand-in for the IDE platform's VirtualFileManager (not the real platform).
package com.intellij.openapi.vfs;

public class VirtualFileManager {
}
