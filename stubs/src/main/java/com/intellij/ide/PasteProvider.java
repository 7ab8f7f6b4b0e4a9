// Stand-in for the IDE platform's PasteProvider (not the real platform).
package com.intellij.ide;

public interface PasteProvider {
}
