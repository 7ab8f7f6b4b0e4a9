// Stand-in for the IDE platform's OrderEntry (not the real platform).
package com.intellij.openapi.roots;

public interface OrderEntry {
}
