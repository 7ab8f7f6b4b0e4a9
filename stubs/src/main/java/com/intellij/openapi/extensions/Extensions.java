// Stand-in for the IDE platform's Extensions (not the real platform).
package com.intellij.openapi.extensions;

public class Extensions {
}
