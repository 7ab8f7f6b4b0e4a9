// Stand-in for the IDE platform's CopyProvider (not the real platform).
package com.intellij.ide;

public interface CopyProvider {
}
