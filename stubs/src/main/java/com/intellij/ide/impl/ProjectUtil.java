// Stand-in for the IDE platform's ProjectUtil (not the real platform).
package com.intellij.ide.impl;

public class ProjectUtil {
}
