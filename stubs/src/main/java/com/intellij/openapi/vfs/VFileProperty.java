// Stand-in for the IDE platform's file property (not the real platform).
package com.intellij.openapi.vfs;

public enum VFileProperty {
  SPECIAL, HIDDEN, SYMLINK
}
