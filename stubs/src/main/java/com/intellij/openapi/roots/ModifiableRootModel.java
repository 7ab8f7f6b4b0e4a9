// Stand-in for the IDE platform's ModifiableRootModel (not the real platform).
package com.intellij.openapi.roots;

public interface ModifiableRootModel {
}
