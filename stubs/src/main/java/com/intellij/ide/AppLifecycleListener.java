// Stand-in for the IDE platform's AppLifecycleListener (not the real platform).
package com.intellij.ide;

public interface AppLifecycleListener {
}
