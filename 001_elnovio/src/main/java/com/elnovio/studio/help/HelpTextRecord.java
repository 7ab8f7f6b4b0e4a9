/*
 * Holds one saved help entry: the feature it documents, the feature that owns it, and its
 * description. getFullPathName joins the owner and feature text with a dot. Equality and hashing
 * use only the feature and the owner, so two records that differ only in description are equal.
 */
package com.elnovio.studio.help;

import org.apache.commons.lang.StringUtils;

class HelpTextRecord {

  private final SavedFeatureInfoID _feature;
  private final SavedFeatureInfoID _owningFeature;
  private final SavedString _description;

  HelpTextRecord(SavedFeatureInfoID feature, SavedFeatureInfoID owningFeature, SavedString description) {
    // Only the feature is checked; owningFeature and description are stored as given.
    assert feature != null;
    _feature = feature;
    _owningFeature = owningFeature;
    _description = description;
  }

  public SavedFeatureInfoID getFeature() {
    return _feature;
  }

  public SavedFeatureInfoID getOwningFeature() {
    return _owningFeature;
  }

  public SavedString getDescription() {
    return _description;
  }

  /**
   * @return The full path id name; if the owning feature's text is empty, only the feature's text is returned.
   */
  public String getFullPathName() {
    if (StringUtils.isEmpty(getOwningFeature().getOriginalCaseText())) {
      return getFeature().getOriginalCaseText();
    } else {
      return getOwningFeature().getOriginalCaseText() + "." + getFeature().getOriginalCaseText();
    }
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    HelpTextRecord record = (HelpTextRecord) o;

    if (!_feature.equals(record._feature)) {
      return false;
    }
    //noinspection RedundantIfStatement
    if (!_owningFeature.equals(record._owningFeature)) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    // Combines the same two fields that equals compares, which keeps hashCode consistent with
    // equals.
    int result = _feature.hashCode();
    result = 31 * result + _owningFeature.hashCode();
    return result;
  }
}
