// Stand-in for the IDE platform's InputValidatorEx (not the real platform).
package com.intellij.openapi.ui;

public interface InputValidatorEx {
}
