// Stand-in for the IDE platform's DumbAwareAction (not the real platform).
package com.intellij.openapi.project;

public class DumbAwareAction {
}
