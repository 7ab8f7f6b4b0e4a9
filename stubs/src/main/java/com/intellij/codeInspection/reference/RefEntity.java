// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection.reference;

public interface RefEntity {
  String getName();
}
