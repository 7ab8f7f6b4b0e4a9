// Stand-in for the IDE platform's LibraryOrderEntry (not the real platform).
package com.intellij.openapi.roots;

public interface LibraryOrderEntry {
}
