/*
 * Handle to a feature name stored twice in the text file: the inherited offset and length point at
 * the lower-cased copy, and a second offset at the original-case copy, which shares that length.
 * It also keeps the feature type and loads the original-case text on demand, held weakly so it can
 * be collected and reread.
 */
package com.elnovio.studio.help;

import gw.lang.tidb.IFeatureInfoId;

import java.lang.ref.WeakReference;

class SavedFeatureInfoID extends SavedString {

  /**
   * Stands for an absent id: offsets and length 0, type LOCAL, and no text file attached.
   */
  public static final SavedFeatureInfoID NULL_SAVED_FEATURE_INFO_ID = new SavedFeatureInfoID(0, 0, 0, IFeatureInfoId.FeatureType.LOCAL);
  private final int _startOriginalCaseOffset;
  private final IFeatureInfoId.FeatureType _featureType;
  private WeakReference<String> _originalCaseText;

  SavedFeatureInfoID(int startLowerCaseOffset, int startOriginalCaseOffset, int length, IFeatureInfoId.FeatureType featureType) {
    this(null, startLowerCaseOffset, startOriginalCaseOffset, length, featureType);
  }

  SavedFeatureInfoID(SavedStringDataFile helpTextData, int startLowerCaseOffset, int startOriginalCaseOffset, int length, IFeatureInfoId.FeatureType featureType) {
    super(helpTextData, startLowerCaseOffset, length);
    _startOriginalCaseOffset = startOriginalCaseOffset;
    assert featureType != null;
    _featureType = featureType;
  }

  public int getStartOriginalCaseOffset() {
    return _startOriginalCaseOffset;
  }

  public IFeatureInfoId.FeatureType getFeatureType() {
    return _featureType;
  }

  public String getOriginalCaseText() {
    if (_originalCaseText == null || _originalCaseText.get() == null) {
      // Reads through a temporary SavedString at the original-case offset with the shared length.
      _originalCaseText = new WeakReference<String>(_helpTextData.getText(new SavedString(_startOriginalCaseOffset, getLength())));
    }
    return _originalCaseText.get();
  }

  public String getLowerCaseText() {
    return getText();
  }

  @SuppressWarnings("SimplifiableIfStatement")
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    SavedFeatureInfoID that = (SavedFeatureInfoID) o;

    if (_startOriginalCaseOffset != that._startOriginalCaseOffset) return false;
    if (_featureType != that._featureType) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + _startOriginalCaseOffset;
    result = 31 * result + _featureType.hashCode();
    return result;
  }
}
