// Stand-in for the IDE platform's VfsUtil (not the real platform).
package com.intellij.openapi.vfs;

public class VfsUtil {
}
