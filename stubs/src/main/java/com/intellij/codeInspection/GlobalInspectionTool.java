// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection;

public abstract class GlobalInspectionTool extends InspectionProfileEntry {
}
