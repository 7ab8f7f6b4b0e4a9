// Stand-in for the IDE platform's OrderRootType (not the real platform).
package com.intellij.openapi.roots;

public class OrderRootType {
}
