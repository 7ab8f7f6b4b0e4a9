// Stand-in for the IDE platform's CutProvider (not the real platform).
package com.intellij.ide;

public interface CutProvider {
}
