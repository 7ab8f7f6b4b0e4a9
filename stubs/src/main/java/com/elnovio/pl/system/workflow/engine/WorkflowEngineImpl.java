// Stand-in for the application platform's workflow engine (not the real platform).
package com.elnovio.pl.system.workflow.engine;

import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.workflow.gen.WorkflowIntSubtype;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class WorkflowEngineImpl {
  /**
   * One subtype per workflow file of the workflow folders (file name up to the version number).
   */
  public static List<WorkflowIntSubtype> getWorkflowSubtypes() {
    Set<String> names = new TreeSet<String>();
    for (File dir : PLConfigResourceKeys.WORKFLOW_CONFIG_DIR.getDir().resolve()) {
      File[] files = dir.listFiles();
      if (files != null) {
        for (File file : files) {
          if (file.getName().endsWith(".xml")) {
            names.add(file.getName().replaceAll("\\d*\\.xml$", ""));
          }
        }
      }
    }
    List<WorkflowIntSubtype> result = new ArrayList<WorkflowIntSubtype>();
    for (String name : names) {
      result.add(new WorkflowIntSubtype(name));
    }
    return result;
  }
}
