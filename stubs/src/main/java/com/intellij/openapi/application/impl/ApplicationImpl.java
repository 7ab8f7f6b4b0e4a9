// Stand-in for the IDE platform's ApplicationImpl (not the real platform).
package com.intellij.openapi.application.impl;

public class ApplicationImpl {
}
