// Stand-in for the IDE platform's token sets (not the real platform).
package com.intellij.psi.tree;

import java.util.*;

public class TokenSet {
  public static final TokenSet EMPTY = new TokenSet();
  private final Set<IElementType> types = new HashSet<>();
  private TokenSet(IElementType... types) { this.types.addAll(Arrays.asList(types)); }
  public static TokenSet create(IElementType... types) { return new TokenSet(types); }
  public boolean contains(IElementType t) { return types.contains(t); }
  public IElementType[] getTypes() { return types.toArray(new IElementType[0]); }
}
