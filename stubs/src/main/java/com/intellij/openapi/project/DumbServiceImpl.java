// Stand-in for the IDE platform's DumbServiceImpl (not the real platform).
package com.intellij.openapi.project;

public class DumbServiceImpl {
}
