// Stand-in for the IDE platform's JSON PSI (not the real platform).
package com.intellij.json.psi.impl;

import com.intellij.json.JsonLanguage;
import com.intellij.json.psi.JsonElement;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import java.util.ArrayList;
import java.util.List;

/** An element of a JSON file made of others; its children are its elements, without tokens and white space. */
public abstract class JsonElementImpl extends PsiElementBase implements JsonElement {
  protected JsonElementImpl() { super(null); }

  public Language getLanguage() { return JsonLanguage.INSTANCE; }

  public PsiElement[] getChildren() {
    List<PsiElement> r = new ArrayList<>();
    for (PsiElementBase k : kids) if (!(k instanceof LeafPsiElement) && !(k instanceof PsiWhiteSpaceImpl)) r.add(k);
    return r.toArray(PsiElement.EMPTY_ARRAY);
  }
}
