// Stand-in for the IDE platform's VirtualDirectoryImpl (not the real platform).
package com.intellij.openapi.vfs.newvfs.impl;

public class VirtualDirectoryImpl {
}
