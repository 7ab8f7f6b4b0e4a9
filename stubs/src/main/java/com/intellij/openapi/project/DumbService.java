// Stand-in for the IDE platform's DumbService (not the real platform).
package com.intellij.openapi.project;

public class DumbService {
}
