// Stand-in for the IDE platform's ApplicationNamesInfo (not the real platform).
package com.intellij.openapi.application;

public class ApplicationNamesInfo {
}
