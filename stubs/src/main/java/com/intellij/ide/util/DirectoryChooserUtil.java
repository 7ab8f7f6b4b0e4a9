// Stand-in for the IDE platform's DirectoryChooserUtil (not the real platform).
package com.intellij.ide.util;

public class DirectoryChooserUtil {
}
