// Stand-in for the IDE platform's JavaAwareProjectJdkTableImpl (not the real platform).
package com.intellij.openapi.projectRoots.impl;

public class JavaAwareProjectJdkTableImpl {
}
