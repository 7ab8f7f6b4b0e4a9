// Stand-in for the IDE platform's CommonDataKeys (not the real platform).
package com.intellij.openapi.actionSystem;

public class CommonDataKeys {
}
