/*
 * Defines a closed set of property inclusion types, each with a string id, a built-in flag and a
 * flag for whether it causes structure. Only NORMAL and KEY exist, and NORMAL alone causes
 * structure. Instances compare by id, so sorted sets put KEY before NORMAL. A lazily built map
 * from id to type backs both lookup by id and the full listing.
 */
package com.elnovio.studio.gx.model;

import com.intellij.openapi.util.NullableLazyValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class GXPropertyInclusionType implements Comparable<GXPropertyInclusionType>
{

  public static final GXPropertyInclusionType NORMAL = new GXPropertyInclusionType("NORMAL", true, true);
  public static final GXPropertyInclusionType KEY = new GXPropertyInclusionType("KEY", true, false);


  private final String _id;
  private final boolean _builtIn;
  private final boolean _causesStructure;

  /**
   * Computed on first getValue(). By then NORMAL and KEY are already assigned, because they are
   * static fields declared above this one.
   */
  private static final NullableLazyValue<Map<String, GXPropertyInclusionType>> TYPES = new NullableLazyValue<Map<String, GXPropertyInclusionType>>()
  {
    @Override
    protected Map<String, GXPropertyInclusionType> compute()
    {
      Map<String, GXPropertyInclusionType> map = new HashMap<String, GXPropertyInclusionType>();
      addToMap(map, NORMAL);
      addToMap(map, KEY);
      return map;
    }
  };

  private static void addToMap(Map<String, GXPropertyInclusionType> map, GXPropertyInclusionType propertyInclusionType)
  {
    map.put(propertyInclusionType.getId(), propertyInclusionType);
  }

  private GXPropertyInclusionType(String id, boolean builtIn, boolean causesStructure)
  {
    _id = id;
    _builtIn = builtIn;
    _causesStructure = causesStructure;
  }

  public boolean causesStructure() {
    return _causesStructure;
  }

  public boolean isBuiltIn() {
    return _builtIn;
  }


  public String getId() {
    return _id;
  }

  /**
   * Exact, case-sensitive match: "KEY" returns KEY, while "key" or any unknown id throws
   * IllegalArgumentException carrying that id.
   */
  public static GXPropertyInclusionType forId(String id) {
    GXPropertyInclusionType type = TYPES.getValue().get( id );
    if( type == null ) {
      throw new IllegalArgumentException(id);
    }
    return type;
  }

  @Override
  public int compareTo(GXPropertyInclusionType o) {
    return _id.compareTo(o._id);
  }

  public static SortedSet<GXPropertyInclusionType> getTypes() {
    // Builds a new set on each call, so a caller can change the result without touching the shared
    // map.
    return new TreeSet<GXPropertyInclusionType>(TYPES.getValue().values());
  }

  public static SortedSet<GXPropertyInclusionType> getDefaultTypes() {
    // Builds the set from the constants directly rather than from the map. Its contents match
    // getTypes() while only these two types exist.
    return new TreeSet<GXPropertyInclusionType>(Arrays.asList(KEY, NORMAL));
  }}
