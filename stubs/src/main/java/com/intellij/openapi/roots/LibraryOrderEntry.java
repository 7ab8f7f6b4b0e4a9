// Stand-in for the IDE platform's library dependency entry (not the real platform).
package com.intellij.openapi.roots;


public interface LibraryOrderEntry extends OrderEntry {
}
