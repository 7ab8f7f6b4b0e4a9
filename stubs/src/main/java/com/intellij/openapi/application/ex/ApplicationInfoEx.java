// Stand-in for the IDE platform's ApplicationInfoEx (not the real platform).
package com.intellij.openapi.application.ex;

public class ApplicationInfoEx {
}
