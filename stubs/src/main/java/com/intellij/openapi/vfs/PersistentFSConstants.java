// Stand-in for the IDE platform's PersistentFSConstants (not the real platform).
package com.intellij.openapi.vfs;

public class PersistentFSConstants {
}
