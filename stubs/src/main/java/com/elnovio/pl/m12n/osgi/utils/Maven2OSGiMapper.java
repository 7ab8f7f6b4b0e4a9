// Stand-in for the application platform's bundle name mapping (not the real platform).
package com.elnovio.pl.m12n.osgi.utils;

public class Maven2OSGiMapper {
  public static String getBundleSymbolicName(String groupId, String artifactId) {
    return groupId == null || groupId.length() == 0 ? artifactId : groupId + "." + artifactId;
  }

  /**
   * A Maven version as a bundle version: up to three numbers, the rest as qualifier.
   */
  public static String getVersion(String version) {
    if (version == null) {
      return "0.0.0";
    }
    String[] parts = version.split("[.-]", 4);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < 3; i++) {
      sb.append(i > 0 ? "." : "").append(i < parts.length && parts[i].matches("\\d+") ? parts[i] : "0");
    }
    if (parts.length > 3 || (parts.length > 0 && !parts[parts.length - 1].matches("\\d+"))) {
      sb.append('.').append(parts[parts.length - 1].replaceAll("[^A-Za-z0-9_-]", "_"));
    }
    return sb.toString();
  }
}
