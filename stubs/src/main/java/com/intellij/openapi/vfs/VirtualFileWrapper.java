// Stand-in for the IDE platform's VirtualFileWrapper (not the real platform).
package com.intellij.openapi.vfs;

public class VirtualFileWrapper {
}
