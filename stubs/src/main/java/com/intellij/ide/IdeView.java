// Stand-in for the IDE platform's IdeView (not the real platform).
package com.intellij.ide;

public interface IdeView {
}
