// Stand-in for the IDE platform's Result (not the real platform).
package com.intellij.openapi.application;

public class Result<T> {
}
