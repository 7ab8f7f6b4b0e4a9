// Stand-in for the IDE platform's navigation (not the real platform).
package com.intellij.navigation;

public interface GotoClassContributor extends ChooseByNameContributor {
  String getQualifiedName(NavigationItem item);
  String getQualifiedNameSeparator();
}
