// Stand-in for the IDE platform's ApplicationInfoImpl (not the real platform).
package com.intellij.openapi.application.impl;

public class ApplicationInfoImpl {
}
