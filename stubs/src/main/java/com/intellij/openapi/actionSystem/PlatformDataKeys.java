// Stand-in for the IDE platform's PlatformDataKeys (not the real platform).
package com.intellij.openapi.actionSystem;

public class PlatformDataKeys {
}
