// Stand-in for the IDE platform's usage search (not the real platform).
package com.intellij.usages;

import com.intellij.openapi.actionSystem.DataKey;

public interface UsageView {
  DataKey<UsageTarget[]> USAGE_TARGETS_KEY = DataKey.create("usageTarget");
}
