// Stand-in for the IDE platform's RunResult (not the real platform).
package com.intellij.openapi.application;

public class RunResult<T> {
}
