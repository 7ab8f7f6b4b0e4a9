// Stand-in for the application platform's line-of-business configuration (not the real platform).
package com.elnovio.cc.domain.claim;

import com.elnovio.cc.domain.claim.tl.LOBCode;
import com.elnovio.cc.domain.claim.tl.LossType;
import com.elnovio.cc.domain.exposure.tl.ExposureType;
import com.elnovio.cc.domain.policy.tl.CoverageSubtype;
import com.elnovio.cc.domain.policy.tl.CoverageType;
import com.elnovio.cc.domain.policy.tl.PolicyType;
import com.elnovio.studio.cc.lob.BusinessLineTypelistRelationship;

/**
 * The links of the line-of-business typelist chain, read from the loaded typelists on each call.
 */
public class BusinessLineConfiguration {
  public BusinessLineTypelistRelationship getLossTypeToLOBCode() {
    return new BusinessLineTypelistRelationship.OneToMany(LossType.TYPE.get(), LOBCode.TYPE.get(), false, true, false);
  }

  public BusinessLineTypelistRelationship getLOBCodeToPolicyType() {
    return new BusinessLineTypelistRelationship.ManyToMany(LOBCode.TYPE.get(), PolicyType.TYPE.get(), false, true, false);
  }

  public BusinessLineTypelistRelationship getPolicyTypeToCoverageType() {
    return new BusinessLineTypelistRelationship.ManyToMany(PolicyType.TYPE.get(), CoverageType.TYPE.get(), true, true, false);
  }

  public BusinessLineTypelistRelationship getCoverageTypeToCoverageSubtype() {
    return new BusinessLineTypelistRelationship.OneToMany(CoverageType.TYPE.get(), CoverageSubtype.TYPE.get(), true, true, false);
  }

  public BusinessLineTypelistRelationship getCoverageSubtypeToExposureType() {
    return new BusinessLineTypelistRelationship.ManyToOne(CoverageSubtype.TYPE.get(), ExposureType.TYPE.get(), true, true, false);
  }
}
