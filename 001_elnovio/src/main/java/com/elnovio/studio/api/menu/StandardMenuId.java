/*
 * Defines nine fixed menu identifiers, each registered by index in a shared map so that
 * deserialized copies resolve back to the same constant.
 */
package com.elnovio.studio.api.menu;

import java.io.ObjectStreamException;
import java.util.HashMap;
import java.util.Map;

public class StandardMenuId {

  /**
   * Declared before the constants because static fields initialize in textual order; placed after
   * them, it would still be null when each constructor uses it.
   */
  private static final Map MAP = new HashMap();

  public static final StandardMenuId FILE = new StandardMenuId(0);
  public static final StandardMenuId EDIT = new StandardMenuId(1);
  public static final StandardMenuId SEARCH = new StandardMenuId(2);
  public static final StandardMenuId CODE = new StandardMenuId(3);
  public static final StandardMenuId GUNIT = new StandardMenuId(4);
  public static final StandardMenuId DEBUG = new StandardMenuId(5);
  public static final StandardMenuId TOOLS = new StandardMenuId(6);
  public static final StandardMenuId WINDOW = new StandardMenuId(7);
  public static final StandardMenuId HELP = new StandardMenuId(8);

  private int _iIndex;

  private StandardMenuId(int iIndex) {
    _iIndex = iIndex;
    Integer index = new Integer(iIndex);
    // A repeated index throws during class initialization.
    if (MAP.containsKey(index)) {
      throw new IllegalArgumentException("Already have a menu id with index: " + iIndex);
    }
    MAP.put(index, this);
  }

  public int getIndex() {
    return _iIndex;
  }

  /**
   * A deserialized EDIT, with index 1, is swapped for the registered EDIT instance.
   */
  public Object readResolve() throws ObjectStreamException {
    return MAP.get(new Integer(_iIndex));
  }
}
