// Stand-in for the IDE platform's ActionPlaces (not the real platform).
package com.intellij.openapi.actionSystem;

public class ActionPlaces {
}
