// Stand-in for the IDE platform's project view settings (not the real platform).
package com.intellij.ide.projectView;

public interface ViewSettings {
  ViewSettings DEFAULT = new ViewSettings() {
  };

  default boolean isHideEmptyMiddlePackages() {
    return false;
  }

}
