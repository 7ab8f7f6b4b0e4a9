// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.testframework;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.testFramework.LightProjectDescriptor;

/** A test case for inspections, with test data under a path relative to the test data root. */
public abstract class GosuInspectionTestCase extends junit.framework.TestCase {
  private final String _relativeDataPath;

  public GosuInspectionTestCase(String relativeDataPath) { _relativeDataPath = relativeDataPath; }

  protected String getRelativeDataPath() { return _relativeDataPath; }

  protected LightProjectDescriptor getProjectDescriptor() { return null; }

  protected Project getProject() { return ProjectManager.getInstance().getDefaultProject(); }

  /** Runs the inspection over the test data of this case. */
  protected void doTest(com.intellij.codeInspection.LocalInspectionTool tool) throws Exception {}

  @Override
  protected void setUp() throws Exception { super.setUp(); }

  @Override
  protected void tearDown() throws Exception { super.tearDown(); }
}
