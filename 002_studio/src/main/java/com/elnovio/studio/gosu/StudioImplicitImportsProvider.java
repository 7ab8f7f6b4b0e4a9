/*
 * Makes the productmodel, entity and typekey packages implicitly imported for every Gosu file,
 * whichever file is passed.
 */
package com.elnovio.studio.gosu;

import gw.gosu.ij.psi.ImplicitsProvider;
import gw.gosu.ij.psi.PsiGosuFile;

import org.jetbrains.annotations.NotNull;

public class StudioImplicitImportsProvider implements ImplicitsProvider{
  @NotNull
  @Override
  public String[] getImplicitPackages(final PsiGosuFile file) {
    return new String[]{"productmodel", "entity", "typekey"};
  }
}
