// Stand-in for the IDE platform's file indexes (not the real platform).
package com.intellij.util.indexing;

public abstract class IdFilter {
}
