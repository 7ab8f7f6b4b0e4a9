// Stand-in for the IDE platform's build number (not the real platform).
package com.intellij.openapi.util;

public class BuildNumber implements Comparable<BuildNumber> {
  private final int[] myComponents;

  private BuildNumber(int[] components) {
    myComponents = components;
  }

  public static BuildNumber fromString(String version) {
    if (version == null) return null;
    // Everything up to the first '-' is dropped, so toString omits the product code that the
    // platform class keeps and prints.
    String v = version.substring(version.indexOf('-') + 1);
    String[] parts = v.split("\\.");
    int[] c = new int[parts.length];
    for (int i = 0; i < parts.length; i++) {
      try {
        c[i] = Integer.parseInt(parts[i]);
      }
      catch (NumberFormatException e) {
        c[i] = Integer.MAX_VALUE;
      }
    }
    return new BuildNumber(c);
  }

  public String asStringWithoutProductCode() {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < myComponents.length; i++) {
      if (i > 0) b.append('.');
      b.append(myComponents[i] == Integer.MAX_VALUE ? "SNAPSHOT" : String.valueOf(myComponents[i]));
    }
    return b.toString();
  }

  public int compareTo(BuildNumber o) {
    for (int i = 0; i < Math.min(myComponents.length, o.myComponents.length); i++) {
      if (myComponents[i] != o.myComponents[i]) return Integer.compare(myComponents[i], o.myComponents[i]);
    }
    return Integer.compare(myComponents.length, o.myComponents.length);
  }

  @Override
  public String toString() {
    return asStringWithoutProductCode();
  }
}
