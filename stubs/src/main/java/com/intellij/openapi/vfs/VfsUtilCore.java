// Stand-in for the IDE platform's VfsUtilCore (not the real platform).
package com.intellij.openapi.vfs;

public class VfsUtilCore {
}
