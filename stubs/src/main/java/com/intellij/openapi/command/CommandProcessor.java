// Stand-in for the IDE platform's CommandProcessor (not the real platform).
package com.intellij.openapi.command;

public class CommandProcessor {
}
