/*
 * Indexes workflow definition files by the subtype attribute of their root Workflow element, so
 * that files of one subtype can be found without parsing every XML file. Only files accepted by
 * WorkflowUtil.isWorkflowFile are read. map gives each file at most one key and no value, and the
 * static helpers query the index within the project's content scope.
 */
package com.elnovio.studio.workflow;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.ScalarIndexExtension;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.intellij.util.text.CharArrayUtil;
import com.intellij.util.xml.NanoXmlUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class WorkflowIndex extends ScalarIndexExtension<String> implements DataIndexer<String, Void, FileContent> {

  private final EnumeratorStringDescriptor myKeyDescriptor = new EnumeratorStringDescriptor();

  public static final ID<String, Void> INDEX_ID = ID.create("Elnovio.Workflow.Index");

  private static final FileBasedIndex.InputFilter FILTER = WorkflowUtil::isWorkflowFile;

  @NotNull
  public ID<String, Void> getName() {
    return INDEX_ID;
  }

  public FileBasedIndex.InputFilter getInputFilter() {
    return FILTER;
  }

  /**
   * The platform rebuilds stored index data when this number changes, so it must be raised
   * whenever map starts producing different keys.
   */
  public int getVersion() {
    return 1;
  }

  @NotNull
  public Map<String, Void> map(FileContent inputData) {
    WorkflowBuilder builder = new WorkflowBuilder();

    // Parsing stops early inside WorkflowBuilder, so only the root element's attributes are ever
    // read.
    NanoXmlUtil.parse(CharArrayUtil.readerFromCharSequence(inputData.getContentAsText()), builder);

    Map<String, Void> result = new HashMap<String, Void>();

    // A file whose root is not Workflow, or whose root has no subtype attribute, gets an empty map
    // and is found under no key.
    if (builder.workflowSubtypeCode != null) {
      result.put(builder.workflowSubtypeCode, null);
    }

    return result;
  }

  @NotNull
  public DataIndexer<String, Void, FileContent> getIndexer() {
    return this;
  }

  public KeyDescriptor<String> getKeyDescriptor() {
    return myKeyDescriptor;
  }

  /**
   * True because the keys come from file content, so an edit to the file reindexes it.
   */
  public boolean dependsOnFileContent() {
    return true;
  }

  protected static Collection<String> getWorkflowSubtypeCodes(Project project) {
    return FileBasedIndex.getInstance().getAllKeys(INDEX_ID, project);
  }

  protected static boolean hastWorkflowSubtypeCode(String workflowSubtypeCode, Project project) {
    GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
    Collection<Void> values = FileBasedIndex.getInstance().getValues(INDEX_ID, workflowSubtypeCode, scope);
    // True only when at least one project file is indexed under this subtype.
    return values != null && !values.isEmpty();
  }

  protected static Collection<VirtualFile> getWorkflowFilesBySubtypeCode(String workflowSubtypeCode, Project project) {
    GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
    return FileBasedIndex.getInstance().getContainingFiles(INDEX_ID, workflowSubtypeCode, scope);
  }

  /** Reads the subtype attribute of the root Workflow element and stops parsing. */
  protected static class WorkflowBuilder extends NanoXmlUtil.IXMLBuilderAdapter {

    private String workflowSubtypeCode;

    /**
     * Stays null unless the first element is Workflow; while it is null, no attribute is recorded.
     */
    private String attrName;

    public void addAttribute(String key, String nsPrefix, String nsURI, String value, String type)
      throws Exception
    {
      if (attrName != null && key.equals(attrName)) {
        workflowSubtypeCode = value;
        stop();
      }
    }

    /**
     * Called after the first element's attributes, so nested elements are never parsed.
     */
    public void elementAttributesProcessed(String name, String nsPrefix, String nsURI) throws Exception {
      stop();
    }

    public void startElement(String name, String nsPrefix, String nsURI, String systemID, int lineNr)
            throws Exception
    {
      // For a root written as Workflow subtype="X" version="2" the key is X; for a root with any
      // other name, parsing stops at once and no key is produced.
      if ("Workflow".equals(name)) {
        attrName = "subtype";
      }
      if (attrName == null) {
        stop();
      }
    }
  }
}
