// Stand-in for the IDE platform's ApplicationInfo (not the real platform).
package com.intellij.openapi.application;

public class ApplicationInfo {
}
