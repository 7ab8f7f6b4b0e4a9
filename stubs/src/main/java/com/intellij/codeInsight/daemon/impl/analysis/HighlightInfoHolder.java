// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoFilter;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiFile;
import java.util.ArrayList;
import java.util.List;

public class HighlightInfoHolder {
  private final PsiFile myContextFile;
  private final HighlightInfoFilter[] myFilters;
  private final List<HighlightInfo> myInfos = new ArrayList<>();
  private int myErrorCount;

  public HighlightInfoHolder(PsiFile contextFile, HighlightInfoFilter... filters) {
    myContextFile = contextFile;
    myFilters = filters;
  }

  public boolean add(HighlightInfo info) {
    if (info == null) {
      return false;
    }
    for (HighlightInfoFilter filter : myFilters) {
      if (!filter.accept(info, myContextFile)) {
        return false;
      }
    }
    if (info.getSeverity() == HighlightSeverity.ERROR) {
      myErrorCount++;
    }
    return myInfos.add(info);
  }

  public boolean addAll(java.util.Collection<? extends HighlightInfo> infos) {
    boolean added = false;
    for (HighlightInfo info : infos) {
      added |= add(info);
    }
    return added;
  }

  public void clear() {
    myErrorCount = 0;
    myInfos.clear();
  }

  public boolean hasErrorResults() {
    return myErrorCount != 0;
  }

  public int size() {
    return myInfos.size();
  }

  public HighlightInfo get(int i) {
    return myInfos.get(i);
  }

}
