// Stand-in for the IDE platform's completion callback (not the real platform).
package com.intellij.openapi.util;

import java.util.ArrayList;
import java.util.List;

public class ActionCallback {
  public static final ActionCallback DONE = new ActionCallback();
  private final List<Runnable> myDone = new ArrayList<>();
  private boolean myIsDone;

  public ActionCallback() {
  }

  public boolean isDone() {
    return myIsDone || this == DONE;
  }

}
