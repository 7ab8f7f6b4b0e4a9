// Stand-in for the IDE platform's validity state of PSI elements (not the real platform).
package com.intellij.openapi.compiler.util;

import com.intellij.openapi.compiler.ValidityState;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PsiElementsValidityState implements ValidityState {
  private final Map<String, Long> myDependencies = new HashMap<>();

  public void addDependency(String key, Long value) {
    myDependencies.put(key, value);
  }

  public void addDependency(PsiElement element) {
    PsiFile file = element.getContainingFile();
    if (file != null && file.getVirtualFile() != null) addDependency(file.getVirtualFile().getPath(), file.getVirtualFile().getTimeStamp());
  }

  public boolean equalsTo(ValidityState otherState) {
    return otherState instanceof PsiElementsValidityState && ((PsiElementsValidityState) otherState).myDependencies.equals(myDependencies);
  }

  public void save(DataOutput out) throws IOException {
    out.writeInt(myDependencies.size());
    for (Map.Entry<String, Long> e : myDependencies.entrySet()) {
      out.writeUTF(e.getKey());
      out.writeLong(e.getValue());
    }
  }

  public static PsiElementsValidityState load(DataInput in) throws IOException {
    PsiElementsValidityState state = new PsiElementsValidityState();
    for (int n = in.readInt(); n > 0; n--) state.addDependency(in.readUTF(), in.readLong());
    return state;
  }
}
