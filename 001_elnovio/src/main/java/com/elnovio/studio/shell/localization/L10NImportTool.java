package com.elnovio.studio.shell.localization;

import com.elnovio.pl.system.locale.DisplayProperties;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.StudioShell;
import com.elnovio.studio.shell.displaykey.DisplayKeyController;
import com.elnovio.studio.shell.displaykey.RootDisplayKeyResourceTree;
import com.elnovio.studio.shell.displaykey.model.RootDisplayKeyModel;
import com.elnovio.studio.shell.typelists.TypelistDataProvider;
import com.elnovio.studio.shell.typelists.TypelistResource;
import com.elnovio.studio.shell.typelists.TypelistResourceController;
import com.elnovio.util.ArgCheck;
import com.elnovio.util.ClassUtil;

import gw.api.scm.ScmAdapterException;
import gw.util.IProgressCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Imports a translated properties file for one locale. Keys are split into typekey, workflow step
 * name and display key groups, and each group is merged into its model files. The progress total
 * lives in the instance, so one instance should not run two imports at the same time.
 */
public class L10NImportTool {

  /**
   * Running total reported to the callback; it is reset to 0 at the start of each import.
   */
  private int _progress; // used to track progress of the import process


  /**
   * Reads/parses the given properties file and merges the properties into the per-locale model files in this studio
   */
  public List<String> importPropertiesFileForLocale(String module, File propertiesFile, LocaleInfo locale, IProgressCallback cbProgress) throws IOException {

    List<String> errors = new ArrayList<String>();
    List<String> displayKeyErrors = new ArrayList<String>();

    cbProgress.updateProgress("L10NImportTool.Reading_translation_file_", propertiesFile.getPath());

    DisplayProperties displayProperties = new DisplayProperties();
    displayProperties.load(propertiesFile);

    Map<String, String> propertiesMap = displayProperties.toMap();  // will be modified by the filters below

    // Find the typelist properties and build a map of just those properties.
    // Then remove them from the propertiesMap so they won't get treated like
    // display keys.
    Map<String, String> typekeyMap = filterTypekeyProperties(propertiesMap);
    // Typekeys are removed first and step names second, so the display key merge receives only the
    // keys that are left.
    TypelistL10NImporter tlImporter = initializeTypekeysFormProperties(module, TypelistResourceController.getInstance(), locale, typekeyMap);

    // Same for the workflow step name properties
    Map<String, String> stepMap = filterWorkflowStepNameProperties(propertiesMap);
    WorkflowStepNameL10NImporter wsImporter = initializeWorkflowStepNameProperties(module, WorkflowResourceController.instance(), locale, stepMap);

    // This total must match the updateProgress deltas below. For example, 10 display keys, 6
    // typekeys in 2 typelists and 3 step names in 1 workflow give 10+6+4+3+2 = 25. A failed open
    // or save, or a skipped workflow, gives up its unit, so the last value can stay below the
    // length.
    int operationSteps = propertiesMap.size() +             // step 1:  update display keys
        typekeyMap.size() +                                 // step 2a: update typelists
        2 * tlImporter.getTypelistsToUpdate().size() +      // step 2b+c: open then notify each affected typelist model
        stepMap.size() +                                    // step 3a: update workflows
        2 * wsImporter.getWorkflowsToUpdate().size();       // step 3b+c: open then notify each affected workflow model

    cbProgress.setLength(operationSteps);
    _progress = 0;

    /*
     * Update the display properties file.
     */
    mergeDisplaykeyProperties(module, locale, propertiesMap, displayKeyErrors, errors, cbProgress);

    /*
     * Import the typelist properties
     */
    importTypelistProperties(module, typekeyMap, errors, tlImporter, cbProgress);

    /*
     * Import the workflow step name properties
     */
    importWorkflowStepNameProperties(module, stepMap, errors, wsImporter, cbProgress);

    //cleanup
    cbProgress.operationComplete();

    // Only the file-level and importer errors are collected here. A display key create or save
    // failure is thrown as a RuntimeException, and the typelist and workflow phases then never
    // run.
    return errors;
  }

  /**
   * Get the display key model for the module.  Display keys are the basic building blocks
   * for localization.
   *
   * @return  the root model element for the display key model
   */
  public static RootDisplayKeyModel getRootDisplayKeyModel(String module) {
    DisplayKeyController controller = DisplayKeyController.instance();
    RootDisplayKeyModel displayKeyModel = controller.loadDisplayKeys(module);
    return displayKeyModel;
  }

  /**
   * Finds properties that describe typelist data and returns them in the form of a map. Removes these
   * explicitly from the properties map (assumed to <em>not</em> describe these properties).
   */
  protected static Map<String, String> filterTypekeyProperties(Map<String, String> propertiesMap) {
    ArgCheck.nonNull(propertiesMap, "propertiesMap");

    Map<String, String> typekeyMap = new HashMap<String, String>();

    Set<String> propKeys = propertiesMap.keySet();
    // Keys are collected first and removed in a second pass, because removing through the map
    // while looping over its keySet is not allowed for standard maps.
    Set<String> keysToFilter = new HashSet<String>();
    for (String propKey : propKeys) {
      if (SortedL10NProperties.isTypeKeyProperty(propKey)) {
        keysToFilter.add(propKey);
      }
    }

    // Remove the typekey properties from the main property map to aid in processing
    for (String typelistKey : keysToFilter) {
      String value = propertiesMap.remove(typelistKey);
      typekeyMap.put(typelistKey, value);
    }

    return typekeyMap;
  }

  /**
   * Finds properties that describe workflow step names and returns them in the form of a map. Removes these
   * explicitly from the properties map (assumed to <em>not</em> describe these properties).
   */
  protected static Map<String, String> filterWorkflowStepNameProperties(Map<String, String> propertiesMap) {
    ArgCheck.nonNull(propertiesMap, "propertiesMap");

    Map<String, String> rtn = new HashMap<String, String>();

    // Iterator.remove is the way to drop entries while walking the entry set.
    Iterator<Map.Entry<String, String>> itr = propertiesMap.entrySet().iterator();
    while (itr.hasNext()) {
      Map.Entry<String, String> entry = itr.next();
      if (SortedL10NProperties.isWorkflowStepNameProperty(entry.getKey())) {
        rtn.put(entry.getKey(), entry.getValue());
        itr.remove();
      }
    }

    return rtn;
  }

  void mergeDisplaykeyProperties(String module, LocaleInfo locale, Map<String, String> propertiesMap,
                                        List<String> displayKeyErrors, List<String> errors, IProgressCallback cbProgress) {
    RootDisplayKeyModel displayKeyModel = getRootDisplayKeyModel(module);
    DisplayKeyController controller = DisplayKeyController.instance();
    // first ensure that the starting-point config files exist
    maybeCreateDisplayKeyConfigFiles(controller, displayKeyModel);

    // Create changes to the display key model and write our the changes
    cbProgress.updateProgress("L10NImportTool.Updating_display_keys");
    // Merge problems go into displayKeyErrors and are copied to errors only after the save
    // succeeds.
    displayKeyModel.mergePropertiesIntoModelForLocale(locale.getCode(), propertiesMap, displayKeyErrors,
        displayKeyModel.getModule());
    // Progress advances by the whole display key count in one step.
    updateProgress(cbProgress, propertiesMap.size(), "L10NImportTool.Writing_display_properties_files");
    saveDisplayKeyChanges(controller, displayKeyModel);

    cbProgress.updateProgress("L10NImportTool.Finished_writing_display_properties_files");
    errors.addAll(displayKeyErrors);
  }

  private void importTypelistProperties(String module, Map<String, String> typekeyMap, List<String> errors,
                                               TypelistL10NImporter importer, IProgressCallback cbProgress) {
    TypelistResourceController controller = TypelistResourceController.getInstance();
    cbProgress.updateProgress("L10NImportTool.Opening_typelists_for_edit");
    // Typelists are opened for edit before the in-memory update. One that fails to open is
    // reported, and the loop continues with the rest.
    openAffectedTypelistFilesForEdit(module, importer, controller, errors, cbProgress);

    cbProgress.updateProgress("L10NImportTool.Updating_typelists");
    importer.updateTypecodeLocalizations();
    // the typelist files are written when notify is called
    updateProgress(cbProgress, typekeyMap.size(), "L10NImportTool.Writing_typelist_files");
    notifyUpdatesForTypelistModels(module, importer, controller, errors, cbProgress);

    // The importer's own errors are appended after the per-file errors.
    errors.addAll(importer.getErrors());
  }

  private void notifyUpdatesForTypelistModels(String module, TypelistL10NImporter importer, TypelistResourceController controller, List<String> errors, IProgressCallback cbProgress) {
    List<String> typelistsToUpdate = importer.getTypelistsToUpdate();

    //with all the changes made in memory, now write the changes to the TypelistResource
    for (String typelist : typelistsToUpdate) {
      try {
        // A null resource or any save failure is caught and reported as an unable-to-refresh error
        // for that typelist.
        TypelistResource listModel = controller.getResource(module, typelist);
        cbProgress.updateProgress("L10NImportTool.Writing_", listModel.getFile().getName());
        listModel.save();
        updateProgress(cbProgress, 1, "L10NImportTool.Closing_", listModel.getFile().getName());
      } catch (Exception e) {
        errors.add(StudioDisplayKeys.instance().resolve("L10NImportTool.Unable_to_refresh_typelist__") + typelist + "\t\n" +
                   ClassUtil.getClassNameNoPackage(e.getClass()) + ":" + e.getMessage());
      }
    }
  }

  /**
   * The typelists to update are known only after lookupTypecodes. This runs before setLength
   * because their count feeds the progress total.
   */
  protected static TypelistL10NImporter initializeTypekeysFormProperties(String module, TypelistDataProvider provider, LocaleInfo locale, Map<String, String> typekeyMap) {
    TypelistL10NImporter importer = new TypelistL10NImporter(module, provider, locale);
    importer.readProperties(typekeyMap);
    importer.lookupTypecodes();
    return importer;
  }

  private void openAffectedTypelistFilesForEdit(String module, TypelistL10NImporter importer, TypelistResourceController controller, List<String> errors, IProgressCallback cbProgress) {
    List<String> typelistsToUpdate = importer.getTypelistsToUpdate();

    //open any typelist that needs to be opened
    for (String typelist : typelistsToUpdate) {
      try {
        TypelistResource typelistState = controller.getResource(module, typelist);
        // A typelist with no resource in the module is created so its localizations have a file to
        // go into.
        if (typelistState == null) {
          typelistState = controller.create(module, typelist);
        }
        cbProgress.updateProgress("L10NImportTool.Opening_", typelistState.getFile().getName());
        typelistState.edit();
        updateProgress(cbProgress, 1, "L10NImportTool.Closing_", typelistState.getFile().getName());
      } catch (Exception e) {
        errors.add(StudioDisplayKeys.instance().resolve("L10NImportTool.Unable_to_open_typelist_for_edit__") + typelist + "\t\n" +
                   ClassUtil.getClassNameNoPackage(e.getClass()) + ":" + e.getMessage());
      }
    }
  }

  protected static WorkflowStepNameL10NImporter initializeWorkflowStepNameProperties(String module, WorkflowResourceController provider, LocaleInfo locale, Map<String, String> stepNameMap) {
    WorkflowStepNameL10NImporter importer = new WorkflowStepNameL10NImporter(module, provider, locale);
    importer.readProperties(stepNameMap);
    importer.lookupWorkflows();
    return importer;
  }

  private void importWorkflowStepNameProperties(String module, Map<String, String> stepMap, List<String> errors, WorkflowStepNameL10NImporter importer, IProgressCallback cbProgress) {

    WorkflowResourceController controller = WorkflowResourceController.instance();
    cbProgress.updateProgress("L10NImportTool.Opening_workflows_for_edit");
    openAffectedWorkflowFilesForEdit(module, importer, controller, errors, cbProgress);

    cbProgress.updateProgress("L10NImportTool.Updating_workflows");
    importer.updateWorkflowLocalizations();

    updateProgress(cbProgress, stepMap.size(), "L10NImportTool.Writing_workflow_files");
    notifyUpdatesForWorkflowModels(module, importer, controller, errors, cbProgress);

    errors.addAll(importer.getErrors());
  }

  private void openAffectedWorkflowFilesForEdit(String module, WorkflowStepNameL10NImporter importer, WorkflowResourceController controller, List<String> errors, IProgressCallback cbProgress) {

    for (String workflow : importer.getWorkflowsToUpdate()) {
      try {
        WorkflowNode wf = controller.getWorkflowProcessByResourceIdAndModule(workflow, module);
        // A workflow that is not found in the module is skipped with no error and no progress
        // unit.
        if (wf == null) {
          continue;
        }

        cbProgress.updateProgress("L10NImportTool.Opening_", wf.getSourceFile().getName());
        controller.edit(wf, module);
        updateProgress(cbProgress, 1, "L10NImportTool.Closing_", wf.getSourceFile().getName());
      } catch (Exception e) {
        errors.add(StudioDisplayKeys.instance().resolve("L10NImportTool.Unable_to_open_workflow_for_edit__") + workflow + "\t\n" +
                   ClassUtil.getClassNameNoPackage(e.getClass()) + ":" + e.getMessage());
      }
    }
  }

  private void notifyUpdatesForWorkflowModels(String module, WorkflowStepNameL10NImporter importer, WorkflowResourceController controller, List<String> errors, IProgressCallback cbProgress) {
    //with all the changes made in memory, now write the changes to the workflow
    for (String workflowId : importer.getWorkflowsToUpdate()) {
      try {
        // Unlike the open loop, this has no null check. A workflow not found here fails inside the
        // try and is reported as unable to refresh.
        WorkflowNode wf = controller.getWorkflowProcessByResourceIdAndModule(workflowId, module);
        cbProgress.updateProgress("L10NImportTool.Writing_", wf.getSourceFile().getName());
        controller.saveWorkflowProcess(wf);
        updateProgress(cbProgress, 1, "L10NImportTool.Closing_", wf.getSourceFile().getName());
      } catch (Exception e) {
        errors.add(StudioDisplayKeys.instance().resolve("L10NImportTool.Unable_to_refresh_workflow__") + workflowId + "\t\n" +
                   ClassUtil.getClassNameNoPackage(e.getClass()) + ":" + e.getMessage());
      }
    }
  }

  private static void saveDisplayKeyChanges(DisplayKeyController controller, RootDisplayKeyModel displayKeyModel) {
    try {
      controller.save(displayKeyModel);
      // After saving, every display key resource tree service is refreshed so the shell shows the
      // new values. This requires the shell instance to be a StudioShell.
      IShell iShell = IShell.GET.instance();
      StudioShell studShell = (StudioShell) iShell;
      List<? extends RootDisplayKeyResourceTree> displayKeyResourceTrees = studShell.getServices(RootDisplayKeyResourceTree.class);
      for (RootDisplayKeyResourceTree displayKeyResourceTree : displayKeyResourceTrees) {
        displayKeyResourceTree.refresh(true);
      }
    } catch (IOException e) {
      // Checked failures are rethrown unchecked, so they escape importPropertiesFileForLocale.
      throw new RuntimeException(e);
    } catch (ScmAdapterException e) {
      throw new RuntimeException(e);
    }
  }

  private static void maybeCreateDisplayKeyConfigFiles(DisplayKeyController controller, RootDisplayKeyModel displayKeyModel) {
    try {
      // A failure is rethrown unchecked and ends the whole import.
      controller.create(displayKeyModel);
    } catch (IOException ioe) {
      throw new RuntimeException(ioe);
    } catch (ScmAdapterException sae) {
      throw new RuntimeException(sae);
    }
  }


  /**
   * Adds delta to the running total and reports the absolute value. For example, after 10 display
   * keys and opening 2 typelists, it reports 12.
   */
  private void updateProgress(IProgressCallback cbProgress, int delta, String message, String... args) {
    _progress += delta;
    cbProgress.updateProgress(_progress, message, args);
  }
}
