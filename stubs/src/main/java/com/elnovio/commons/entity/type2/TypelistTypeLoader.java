// Stand-in for the application platform's typelist type loader (not the real platform).
package com.elnovio.commons.entity.type2;

import com.elnovio.cc.domain.claim.tl.LOBCode;
import com.elnovio.cc.domain.claim.tl.LossType;
import com.elnovio.cc.domain.exposure.tl.ExposureType;
import com.elnovio.cc.domain.policy.tl.CoverageSubtype;
import com.elnovio.cc.domain.policy.tl.CoverageType;
import com.elnovio.cc.domain.policy.tl.PolicyType;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.pl.domain.community.tl.LanguageType;
import gw.entity.ITypeList;

import java.util.concurrent.atomic.AtomicReference;

public class TypelistTypeLoader {
  public static final String TYPELIST_PREFIX = "typekey.";

  /** Binds the typelist types of the application to the typelists that the metadata folders hold. */
  public static void initDefault() {
    TypelistTypeLoader loader = new TypelistTypeLoader();
    bind(LossType.TYPE, "LossType", loader);
    bind(LOBCode.TYPE, "LOBCode", loader);
    bind(PolicyType.TYPE, "PolicyType", loader);
    bind(CoverageType.TYPE, "CoverageType", loader);
    bind(CoverageSubtype.TYPE, "CoverageSubtype", loader);
    bind(ExposureType.TYPE, "ExposureType", loader);
    bind(LanguageType.TYPE, "LanguageType", loader);
  }

  private static void bind(AtomicReference<ITypeList> type, String name, TypelistTypeLoader loader) {
    TypelistNode node = MetadataLoader.getInstance().getTypelist(name);
    if (node != null) type.set(new TypeListType(node, loader));
  }
}
