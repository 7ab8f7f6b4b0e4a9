// Stand-in for the IDE platform's VirtualFileAdapter (not the real platform).
package com.intellij.openapi.vfs;

public class VirtualFileAdapter {
}
