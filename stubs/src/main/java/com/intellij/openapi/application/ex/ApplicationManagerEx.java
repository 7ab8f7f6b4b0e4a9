// Stand-in for the IDE platform's ApplicationManagerEx (not the real platform).
package com.intellij.openapi.application.ex;

public class ApplicationManagerEx {
}
