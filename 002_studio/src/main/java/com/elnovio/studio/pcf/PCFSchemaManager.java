/*
 * Project component that builds the PCF XmlSchemaInfo and its validator lazily, on first use.
 * getRemoteSchema loads the element classes through the class loader of the PCF code generator's
 * runner, then keeps the schema, the validator and the runner in fields. validatePCF and getRunner
 * call it first, so they never reach those fields unset. Validation wraps PSI tags in
 * PsiXmlElementWrapper and adapts the progress indicator to the schema validator's cancellation
 * interface.
 */
package com.elnovio.studio.pcf;

import com.google.common.collect.Iterables;
import com.elnovio.pcf.api.IProgressIndicator;
import com.elnovio.pcf.schema.SchemaVersions;
import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.info.XmlSchemaInfo;
import com.elnovio.simplexmlschema.validation.SchemaValidationResults;
import com.elnovio.simplexmlschema.validation.XmlSchemaValidator;
import com.elnovio.studio.codegen.CodegenProjectComponent;
import com.elnovio.studio.codegen.CodegenRunner;
import com.elnovio.studio.codegen.pcf.PCFIJCodeGenerator;
import com.elnovio.studio.init.StudioApplication;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlTag;

public class PCFSchemaManager implements ProjectComponent {
  /**
   * getRemoteSchema fills the %s with the lowercased app code.
   */
  public static final String XX_SCHEMA_PACKAGE = "com.elnovio.pcf.schema.%s.elements";
  public static final String PL_SCHEMA_PACKAGE = "com.elnovio.pcf.schema.pl.elements";

  private XmlSchemaValidator remoteXmlSchemaValidator;
  private XmlSchemaInfo schemaRemote;
  private CodegenRunner _runner;

  protected final Project myProject;

  protected PCFSchemaManager(Project project) {
    myProject = project;
  }

  public static PCFSchemaManager getInstance(Project project) {
    return project.getComponent(PCFSchemaManager.class);
  }

  @Override
  public void projectOpened() {
  }

  public XmlSchemaValidator getSchemaValidator() {
    // Stays null until getRemoteSchema has run, because the validator is only created there.
    return remoteXmlSchemaValidator;
  }

  public SchemaValidationResults validatePCF(XmlTag pcf, IProgressIndicator progress) {
    return validatePCF(PsiXmlElementWrapper.create(pcf), progress);
  }

  public SchemaValidationResults validatePCF(IXmlElement pcf, IProgressIndicator progress) {
    // The validator is created only as a side effect of getRemoteSchema, so that method must be
    // triggered here before validate is used.
    if (remoteXmlSchemaValidator == null) {
      getRemoteSchema();
    }

    return remoteXmlSchemaValidator.validate(pcf, new ProgressIndicatorAdapter(progress));
  }

  public XmlSchemaInfo getRemoteSchema() {
    if (schemaRemote == null) {
      final String appName = StudioApplication.getInstance(myProject).getAppCode();
      final ClassLoader classLoader;
      final CodegenProjectComponent codegenProjectComponent = myProject.getComponent(CodegenProjectComponent.class);
      // Takes the first registered PCFIJCodeGenerator. Iterator.next throws NoSuchElementException
      // when none is registered.
      final PCFIJCodeGenerator pcfCodegen = Iterables.filter(codegenProjectComponent.getGenerators(), PCFIJCodeGenerator.class).iterator().next();
      _runner = pcfCodegen.getRunner();
      classLoader = _runner.getClassLoader();

      // Searches the pl elements plus the app's own package. For example, app code "XY" gives
      // "com.elnovio.pcf.schema.xy.elements"; a null app code falls back to "px".
      schemaRemote = new XmlSchemaInfo(SchemaVersions.INITIAL_VERSION, classLoader, new String[]{
              PL_SCHEMA_PACKAGE,                                                                              // pl
              String.format(XX_SCHEMA_PACKAGE, appName != null ? appName.toLowerCase() : "px"),                // app code, px by default
      });

      // The validator is built from the same schema instance that getRemoteSchema returns, so
      // validation and lookups agree.
      remoteXmlSchemaValidator = new XmlSchemaValidator(schemaRemote);
    }
    return schemaRemote;
  }

  public CodegenRunner getRunner() {
    // Called for its side effect, which sets _runner.
    getRemoteSchema();
    return _runner;
  }


  /**
   * Forwards the schema validator's cancellation checks to the PCF progress indicator it wraps.
   */
  private static class ProgressIndicatorAdapter implements com.elnovio.simplexmlschema.validation.IProgressIndicator {
    private IProgressIndicator _delegate;

    private ProgressIndicatorAdapter(IProgressIndicator delegate) {
      _delegate = delegate;
    }

    @Override
    public void checkCanceled() {
      _delegate.checkCanceled();
    }
  }

}
