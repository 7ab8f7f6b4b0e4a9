// Stand-in for the IDE platform's ApplicationManager (not the real platform).
package com.intellij.openapi.application;

public class ApplicationManager {
}
