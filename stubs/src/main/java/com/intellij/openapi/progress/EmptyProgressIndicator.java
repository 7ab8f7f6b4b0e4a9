// Stand-in for the IDE platform's progress indicator that shows nothing (not the real platform).
package com.intellij.openapi.progress;

import com.intellij.openapi.progress.util.ProgressIndicatorBase;

public class EmptyProgressIndicator extends ProgressIndicatorBase {
}
