// Stand-in for the IDE platform's IdeaLoggingEvent (not the real platform).
package com.intellij.openapi.diagnostic;

public class IdeaLoggingEvent {
}
