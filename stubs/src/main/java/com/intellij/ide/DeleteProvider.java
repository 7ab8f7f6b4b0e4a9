// Stand-in for the IDE platform's DeleteProvider (not the real platform).
package com.intellij.ide;

public interface DeleteProvider {
}
