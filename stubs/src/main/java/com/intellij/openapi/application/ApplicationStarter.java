// Stand-in for the IDE platform's ApplicationStarter (not the real platform).
package com.intellij.openapi.application;

public interface ApplicationStarter {
}
