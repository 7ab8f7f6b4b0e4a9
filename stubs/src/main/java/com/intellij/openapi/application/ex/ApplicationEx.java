// Stand-in for the IDE platform's ApplicationEx (not the real platform).
package com.intellij.openapi.application.ex;

public interface ApplicationEx {
}
