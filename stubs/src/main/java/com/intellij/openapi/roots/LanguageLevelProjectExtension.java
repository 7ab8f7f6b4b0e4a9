// Stand-in for the IDE platform's LanguageLevelProjectExtension (not the real platform).
package com.intellij.openapi.roots;

public class LanguageLevelProjectExtension {
}
