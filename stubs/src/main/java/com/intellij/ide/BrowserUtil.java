// Stand-in for the IDE platform's BrowserUtil (not the real platform).
package com.intellij.ide;

public class BrowserUtil {
}
