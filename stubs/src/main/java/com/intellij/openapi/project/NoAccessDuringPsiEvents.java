// Stand-in for the IDE platform's NoAccessDuringPsiEvents (not the real platform).
package com.intellij.openapi.project;

public class NoAccessDuringPsiEvents {
}
