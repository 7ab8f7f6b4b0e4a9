// Stand-in for the application platform's claims dependency registry (not the real platform).
package com.elnovio.cc.system.dependency;

import com.elnovio.cc.domain.claim.BusinessLineConfiguration;

public class CCDependencies {
  private static final BusinessLineConfiguration BUSINESS_LINE_CONFIGURATION = new BusinessLineConfiguration();

  public static BusinessLineConfiguration getBusinessLineConfiguration() {
    return BUSINESS_LINE_CONFIGURATION;
  }
}
