// Stand-in for the application platform's line-of-business configuration (not the real platform).
package com.elnovio.cc.domain.claim;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Which typecodes of each line-of-business typelist belong under which of the level above.
 */
public class BusinessLineConfiguration {
  private final Map<String, Set<String>> _lossTypeToLOBCode = new HashMap<String, Set<String>>();
  private final Map<String, Set<String>> _lobCodeToPolicyType = new HashMap<String, Set<String>>();
  private final Map<String, Set<String>> _policyTypeToCoverageType = new HashMap<String, Set<String>>();
  private final Map<String, Set<String>> _coverageTypeToCoverageSubtype = new HashMap<String, Set<String>>();
  private final Map<String, Set<String>> _coverageSubtypeToExposureType = new HashMap<String, Set<String>>();

  public Map<String, Set<String>> getLossTypeToLOBCode() {
    return _lossTypeToLOBCode;
  }

  public Map<String, Set<String>> getLOBCodeToPolicyType() {
    return _lobCodeToPolicyType;
  }

  public Map<String, Set<String>> getPolicyTypeToCoverageType() {
    return _policyTypeToCoverageType;
  }

  public Map<String, Set<String>> getCoverageTypeToCoverageSubtype() {
    return _coverageTypeToCoverageSubtype;
  }

  public Map<String, Set<String>> getCoverageSubtypeToExposureType() {
    return _coverageSubtypeToExposureType;
  }
}
