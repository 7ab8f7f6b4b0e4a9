// Stand-in for the IDE platform's SdkType (not the real platform).
package com.intellij.openapi.projectRoots;

public class SdkType {
}
