// Stand-in for the application platform's metadata controller data (not the real platform).
package com.elnovio.configcenter.metadata;

import java.util.HashMap;
import java.util.Map;

public class OverrideAwareController {
  /** Value object of a root node loaded by a controller; callers keep their own data in userData. */
  public static class RootNodeData {
    public final Map<String, Object> userData = new HashMap<String, Object>();
  }
}
