// Stand-in for the IDE platform's Messages (not the real platform).
package com.intellij.openapi.ui;

public class Messages {
}
