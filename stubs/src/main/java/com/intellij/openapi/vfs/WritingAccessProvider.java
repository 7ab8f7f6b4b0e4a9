// Stand-in for the IDE platform's WritingAccessProvider (not the real platform).
package com.intellij.openapi.vfs;

public abstract class WritingAccessProvider {
}
