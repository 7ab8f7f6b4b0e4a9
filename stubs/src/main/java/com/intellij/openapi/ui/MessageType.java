// Stand-in for the IDE platform's MessageType (not the real platform).
package com.intellij.openapi.ui;

public class MessageType {
}
