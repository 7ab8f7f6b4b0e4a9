// Stand-in for the IDE platform's ActionsBundle (not the real platform).
package com.intellij.idea;

public class ActionsBundle {
}
