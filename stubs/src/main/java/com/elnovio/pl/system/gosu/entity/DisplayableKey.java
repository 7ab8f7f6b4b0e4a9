// Stand-in for the application platform's entity reference (not the real platform).
package com.elnovio.pl.system.gosu.entity;

import com.elnovio.commons.entity.Key;
import java.io.Serializable;

public class DisplayableKey implements Serializable {
  private final Key _id;
  private final String _publicId;
  private final String _displayName;

  public DisplayableKey(Key id, String publicId, String displayName) {
    _id = id;
    _publicId = publicId;
    _displayName = displayName;
  }

  public Key getId() {
    return _id;
  }

  public String getPublicId() {
    return _publicId;
  }

  public String getDisplayName() {
    return _displayName;
  }

  public String toString() {
    return _displayName;
  }
}
