// Stand-in for the IDE platform's Logger (not the real platform).
package com.intellij.openapi.diagnostic;

public class Logger {
}
