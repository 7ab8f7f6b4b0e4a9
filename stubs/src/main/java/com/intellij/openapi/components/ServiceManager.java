// Stand-in for the IDE platform's ServiceManager (not the real platform).
package com.intellij.openapi.components;

public class ServiceManager {
}
