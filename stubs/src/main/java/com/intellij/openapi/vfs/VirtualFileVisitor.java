// Stand-in for the IDE platform's VirtualFileVisitor (not the real platform).
package com.intellij.openapi.vfs;

public class VirtualFileVisitor {
}
