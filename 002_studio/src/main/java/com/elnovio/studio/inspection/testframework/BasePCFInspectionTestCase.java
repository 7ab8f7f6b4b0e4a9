/*
 * Enables the PCF code generator and initializes it for the test project after the base setup, and
 * disables code generation again before the base teardown disposes the project.
 */
package com.elnovio.studio.inspection.testframework;

import com.elnovio.studio.codegen.CodegenProjectComponent;
import com.elnovio.studio.codegen.pcf.PCFIJCodeGenerator;

public abstract class BasePCFInspectionTestCase extends BaseInspectionTestCase {
  public BasePCFInspectionTestCase(String relativeDataPath) {
    super(relativeDataPath);
  }

  @Override
  public void setUp() throws Exception {
    super.setUp();
    CodegenProjectComponent.getInstance(getProject()).setEnabledCodegen(PCFIJCodeGenerator.class);
    CodegenProjectComponent.getInstance(getProject()).getCodeGenerator(PCFIJCodeGenerator.class).init(getProject());
  }

  @Override
  public void tearDown() throws Exception {
    // Passing null turns code generation off; this must happen before super.tearDown, while the
    // project still exists.
    CodegenProjectComponent.getInstance(getProject()).setEnabledCodegen(null);
    super.tearDown();
  }
}
