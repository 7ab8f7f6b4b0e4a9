// Stand-in for the IDE platform's language injection (not the real platform).
package com.intellij.lang.injection;

import com.intellij.openapi.extensions.ProjectExtensionPointName;
import com.intellij.psi.PsiElement;
import java.util.*;

public interface MultiHostInjector {
  ProjectExtensionPointName<MultiHostInjector> MULTIHOST_INJECTOR_EP_NAME = new ProjectExtensionPointName<>("com.intellij.multiHostInjector");
  void getLanguagesToInject(MultiHostRegistrar registrar, PsiElement context);
  List<? extends Class<? extends PsiElement>> elementsToInjectIn();
}
