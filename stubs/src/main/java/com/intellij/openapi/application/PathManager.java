// Stand-in for the IDE platform's PathManager (not the real platform).
package com.intellij.openapi.application;

public class PathManager {
}
