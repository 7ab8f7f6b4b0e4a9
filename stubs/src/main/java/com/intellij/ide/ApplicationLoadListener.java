// Stand-in for the IDE platform's ApplicationLoadListener (not the real platform).
package com.intellij.ide;

public interface ApplicationLoadListener {
}
