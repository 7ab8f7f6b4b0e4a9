// Stand-in for the IDE's YAML plug-in PSI (not the real plug-in).
package org.jetbrains.yaml.psi.impl;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.yaml.YAMLLanguage;
import org.jetbrains.yaml.psi.YAMLPsiElement;

/** An element of a YAML file made of others; its children are its elements, without tokens and white space. */
public abstract class YAMLPsiElementImpl extends PsiElementBase implements YAMLPsiElement {
  protected YAMLPsiElementImpl() { super(null); }

  public Language getLanguage() { return YAMLLanguage.INSTANCE; }

  public PsiElement[] getChildren() {
    List<PsiElement> r = new ArrayList<>();
    for (PsiElementBase k : kids) if (!(k instanceof LeafPsiElement) && !(k instanceof PsiWhiteSpaceImpl)) r.add(k);
    return r.toArray(PsiElement.EMPTY_ARRAY);
  }
}
