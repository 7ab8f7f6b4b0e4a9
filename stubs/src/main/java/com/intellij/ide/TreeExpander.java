// Stand-in for the IDE platform's TreeExpander (not the real platform).
package com.intellij.ide;

public interface TreeExpander {
}
