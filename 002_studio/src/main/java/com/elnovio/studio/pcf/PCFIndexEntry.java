/*
 * Holds the value stored under a PCF index key, namely optional arrays of reference ids and
 * constructor strings, plus static builders for the string keys that entries are filed under.
 * write and read share one binary layout: two presence flags first, then each present array as an
 * int length followed by UTF strings, in reference-then-constructor order, so the two methods must
 * change together.
 */
package com.elnovio.studio.pcf;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

public class PCFIndexEntry {
  private String[] _referenceIds = null;
  private String[] _constructors = null;

  public static final String MODE_ATTR = "mode";

  /**
   * Constructor strings stay null here, so only the reference flag is written as true.
   */
  public PCFIndexEntry(Collection<String> referenceIds) {
    this(referenceIds.toArray(new String[referenceIds.size()]), null);
  }

  public PCFIndexEntry(String[] referenceIds, String[] constructors) {
    _referenceIds = referenceIds;
    _constructors = constructors;
  }

  /**
   * Both arrays stay null, so write emits just two false flags.
   */
  public PCFIndexEntry() {

  }

  public PCFIndexEntry(DataInput in) throws IOException {
    read(in);
  }

  public static String pcfsKey() {
    return "PCF";
  }

  public static String pcfKey(String pcfId) {
    return "PCF." + pcfId;
  }

  public static String modeKey(String pcfId, String mode) {
    return "PCF." + pcfId + "." + mode;
  }

  public static String locationKey(String pcfId) {
    return "Location." + pcfId;
  }

  public static String sharedSectionKey(String sectionId) {
    return "SharedSection." + sectionId;
  }

  public static String popupAsPickerKey(String popupId) {
    return "PopupAsPicker." + popupId;
  }

  public static String tabBarScalarKey() {
    return "TabBar.PCF";
  }

  public static String locationScalarKey() {
    return "Location.PCF";
  }

  public static String syntaxErrorKey(String path) {
    return "syntax.error.PCF:" + path;
  }

  public static String pcfConstructorScalarKey() {
    return "Constructor.PCF";
  }

  public static String pcfParentScalarKey() {
    return "Parent.PCF";
  }

  /**
   * Example: references ["A"] with no constructors are written as true, false, the int 1, then the
   * UTF string "A".
   */
  public void write(DataOutput out) throws IOException {
    out.writeBoolean(_referenceIds != null);
    out.writeBoolean(_constructors != null);
    if (_referenceIds != null) {
      out.writeInt(_referenceIds.length);
      for (String ref : _referenceIds) {
        out.writeUTF(ref);
      }
    }

    if (_constructors != null) {
      out.writeInt(_constructors.length);
      for (String ref : _constructors) {
        out.writeUTF(ref);
      }
    }
  }

  /**
   * An array whose flag is false keeps its current value, which is null unless this instance was
   * filled earlier.
   */
  public void read(DataInput in) throws IOException {
    boolean hasReference = in.readBoolean();
    boolean hasConstructor = in.readBoolean();

    if (hasReference) {
      int len = in.readInt();
      _referenceIds = new String[len];
      for (int i = 0; i < len; i++) {
        _referenceIds[i] = in.readUTF();
      }
    }

    if (hasConstructor) {
      int len = in.readInt();
      _constructors = new String[len];
      for (int i = 0; i < len; i++) {
        _constructors[i] = in.readUTF();
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof PCFIndexEntry)) return false;

    PCFIndexEntry that = (PCFIndexEntry) o;
    // null and an empty array are unequal here, and hashCode keeps that apart too: a null array
    // contributes 0, while Arrays.hashCode of an empty array is 1.
    return Arrays.equals(_referenceIds, that._referenceIds)
            && Arrays.equals(_constructors, that._constructors);
  }

  @Override
  public int hashCode() {
    int refID = _referenceIds != null
            ? Arrays.hashCode(_referenceIds)
            : 0;
    int consID = _constructors != null
            ? Arrays.hashCode(_constructors)
            : 0;
    return (713 + refID) * 31 + consID;
  }

  /**
   * Returns the internal array itself, possibly null; changes made through it alter this entry.
   */
  public String[] getReferenceIds() {
    return _referenceIds;
  }

  public String[] getConstructors() {
    return _constructors;
  }
}
