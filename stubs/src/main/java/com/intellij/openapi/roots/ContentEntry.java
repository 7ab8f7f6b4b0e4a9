// Stand-in for the IDE platform's ContentEntry (not the real platform).
package com.intellij.openapi.roots;

public interface ContentEntry {
}
