// Stand-in for the IDE platform's PatchProjectUtil (not the real platform).
package com.intellij.ide.impl;

public class PatchProjectUtil {
}
