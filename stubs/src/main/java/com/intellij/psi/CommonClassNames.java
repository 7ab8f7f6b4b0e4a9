// Stand-in for the IDE platform's Java class names (not the real platform).
package com.intellij.psi;

public interface CommonClassNames {
}
