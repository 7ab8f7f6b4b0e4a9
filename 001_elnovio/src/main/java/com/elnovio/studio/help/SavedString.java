/*
 * Handle to a run of characters in a SavedStringDataFile, given by start offset and length, whose
 * text is read on first use and held through a weak reference, so it is reloaded after collection.
 */
package com.elnovio.studio.help;

import java.lang.ref.WeakReference;

class SavedString implements Comparable<SavedString> {

  public static final SavedString NULL_SAVED_STRING = new SavedString(0, 0);
  protected final SavedStringDataFile _helpTextData;
  private final int _startOffset;
  private final int _length;
  private WeakReference<String> _text;

  SavedString(int startOffset, int length) {
    this(null, startOffset, length);
  }

  SavedString(SavedStringDataFile helpTextData, int startOffset, int length) {
    _helpTextData = helpTextData;
    _startOffset = startOffset;
    _length = length;
  }

  public int getStartOffset() {
    return _startOffset;
  }

  public int getLength() {
    return _length;
  }

  /**
   * Orders by start offset alone, so two handles at the same offset but of different lengths
   * compare as equal.
   */
  public int compareTo(SavedString o) {
    return getStartOffset() - o.getStartOffset();
  }

  public String getText() {
    if (_text == null || _text.get() == null) {
      _text = new WeakReference<String>(_helpTextData.getText(this));
    }
    return _text.get();
  }

  @SuppressWarnings("SimplifiableIfStatement")
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SavedString that = (SavedString) o;

    if (_length != that._length) return false;
    return _startOffset == that._startOffset;
  }

  @Override
  public int hashCode() {
    int result = _startOffset;
    result = 31 * result + _length;
    return result;
  }
}
