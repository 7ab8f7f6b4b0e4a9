package com.elnovio.studio.shell.localization;

import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.elnovio.studio.shell.displaykey.DisplayKeyController;
import com.elnovio.studio.shell.displaykey.model.RootDisplayKeyModel;
import com.elnovio.studio.shell.typelists.TypelistResource;
import com.elnovio.studio.shell.typelists.TypelistResourceController;
import com.elnovio.util.ArgCheck;
import com.elnovio.studio.util.FileUtil;

import gw.util.IProgressCallback;
import gw.util.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

public class L10NExportTool {

  public static final String TYPEKEY_PREFIX = "TypeKey";    //all typekey properties are prefixed with this
  public static final String PROP_COMMENT = "#";

  private static L10NExportTool _INSTANCE;

  /**
   * Created on the first call and reused after that; the check and the assignment are not
   * synchronized.
   */
  public static L10NExportTool instance() {
    return _INSTANCE == null ? (_INSTANCE = new L10NExportTool()) : _INSTANCE;
  }

  private L10NExportTool() {
  }

  /**
   * @param outputFile exported results will be written to this file
   * @param cbProgress a call-back that will be used to update the user on the progress of this operation
   */
  public void exportTypeListsAndDisplayKeysPropertiesForLocale(String module, LocaleInfo sourceLocale, LocaleInfo targetLocale, File outputFile, IProgressCallback cbProgress) throws IOException {
    // Checked before the try, so a null file fails before the progress callback is started or
    // completed.
    ArgCheck.nonNull(outputFile, "outputFile", "Cannot export properties, no properties file provided!");

    try {
      // There are four progress units: typelists, workflows, display keys and writing. Each later
      // updateProgress index marks the start of its phase.
      cbProgress.setLength(4);

      // The target locale comes first and the source locale second.
      SortedL10NProperties properties = new SortedL10NProperties(targetLocale, sourceLocale);

      //typecodes loaded from typelists in the model
      cbProgress.updateProgress("L10NExportTool.Processing_typelists");

      addTypeListPropertiesForLocale(module, properties);

      cbProgress.updateProgress(1, "L10NExportTool.Processing_workflows");
      //workflow step names loaded from workflow files for the model
      addWorkflowPropertiesForLocale(module, properties);

      cbProgress.updateProgress(2, "L10NExportTool.Processing_display_keys");
      //the final set of string keys loaded from the display-keys file of the model
      addDisplayPropertiesForLocale(module, properties);

      //now dump the file to the output stream
      cbProgress.updateProgress(3, "L10NExportTool.Writing_translation_file_", new String[]{outputFile.getPath()});

      // The writer is closed even if writing throws, and the outer finally still completes the
      // progress callback.
      Writer out = FileUtil.getFileWriter(outputFile);
      try {
        properties.writeProperties(out);
      } finally {
        StreamUtil.close(out);
      }
    } finally {
      cbProgress.operationComplete();
    }
  }

  public static void addDisplayPropertiesForLocale(String module, SortedL10NProperties properties) {
    DisplayKeyController keyController= DisplayKeyController.instance();
    RootDisplayKeyModel root=  keyController.loadDisplayKeys(module);
    properties.addDisplayKeys(root);    
  }

  /**
   * Adds the data of every typelist resource named for the module.
   */
  public static void addTypeListPropertiesForLocale(String module, SortedL10NProperties properties) {
    TypelistResourceController controller= TypelistResourceController.getInstance();

    //get resources for the module
    for (String typelistName : controller.getResourceNames(module)) {
      TypelistResource r= controller.getResource(module, typelistName);
      properties.addTypelist(r.getData());
    }
  }

  public static void addWorkflowPropertiesForLocale(String module, SortedL10NProperties properties) {

    WorkflowResourceController controller= WorkflowResourceController.instance();

    // Adds the name of every step in every workflow of the module.
    for (WorkflowNode workflow : controller.getWorkflowsForModule(module)) {
      for (StepNode step : workflow.getAllSteps()) {
        properties.addWorkflowStepName(step);
      }
    }
  }
}
