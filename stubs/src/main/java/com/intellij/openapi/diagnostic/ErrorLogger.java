// Stand-in for the IDE platform's ErrorLogger (not the real platform).
package com.intellij.openapi.diagnostic;

public interface ErrorLogger {
}
