// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution;

import com.intellij.openapi.util.Key;

public abstract class BeforeRunTask<T extends BeforeRunTask> implements Cloneable {
  protected final Key<T> myProviderId;
  private boolean myIsEnabled = true;

  protected BeforeRunTask(Key<T> providerId) {
    myProviderId = providerId;
  }

  public final Key<T> getProviderId() {
    return myProviderId;
  }

  public boolean isEnabled() {
    return myIsEnabled;
  }

  public void setEnabled(boolean isEnabled) {
    myIsEnabled = isEnabled;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BeforeRunTask that = (BeforeRunTask)o;
    return myProviderId.equals(that.myProviderId) && myIsEnabled == that.myIsEnabled;
  }

  @Override
  public int hashCode() {
    return 31 * myProviderId.hashCode() + (myIsEnabled ? 1 : 0);
  }
}
