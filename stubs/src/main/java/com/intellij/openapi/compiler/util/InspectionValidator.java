// Stand-in for the IDE platform's InspectionValidator (not the real platform).
package com.intellij.openapi.compiler.util;

public class InspectionValidator {
}
