// Stand-in for the IDE platform's JarFileSystem (not the real platform).
package com.intellij.openapi.vfs;

public class JarFileSystem {
}
