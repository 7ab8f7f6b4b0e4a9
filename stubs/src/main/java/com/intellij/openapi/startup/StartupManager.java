// Stand-in for the IDE platform's StartupManager (not the real platform).
package com.intellij.openapi.startup;

public class StartupManager {
}
