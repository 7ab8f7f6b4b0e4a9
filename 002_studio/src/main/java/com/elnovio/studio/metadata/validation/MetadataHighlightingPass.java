/*
 * Validates the open metadata file in two phases. collectInformation runs the metadata code
 * generator over this file with an ErrorsRecorder as its monitor, then gathers the editor's own
 * errors. applyInformationToEditor then replaces the context's ValidationErrors with both lists.
 * applyInformationToEditor reads fields that only collectInformation sets, so it must run after
 * it.
 */
package com.elnovio.studio.metadata.validation;

import com.google.common.collect.Iterables;
import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.CodegenModule;
import com.elnovio.studio.codegen.CodegenRunner;
import com.elnovio.studio.codegen.CodegenUtil;
import com.elnovio.studio.codegen.metadata.MetadataCodegenIndex;
import com.elnovio.studio.codegen.metadata.MetadataCodegenUtil;
import com.elnovio.studio.fs.blackhole.NullPath;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationError;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationErrors;
import com.intellij.codeHighlighting.HighlightingPass;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MetadataHighlightingPass implements HighlightingPass {
  private final EditorContext editorContext;
  private ErrorsRecorder errorsRecorder;
  private List<ValidationError> editorErrors;

  public MetadataHighlightingPass(EditorContext editorContext) {
    this.editorContext = editorContext;
  }

  @Override
  public void collectInformation(ProgressIndicator progress) {
    errorsRecorder = new ErrorsRecorder(progress, editorContext);
    Module module = editorContext.getModule();
    // Without a module nothing is generated, but the fresh recorder is still in place and empty,
    // so applying still clears old errors.
    if( module == null ) {
      editorErrors = Collections.emptyList();
      return;
    }

    CodegenRunner runner = new CodegenRunner( editorContext.getProject(), "com.elnovio.pl.entity:entity-codegen", "Metadata", "com.elnovio.pl.metadata.codegen.Codegen" );

    // No output is created
    Path outputDir = new NullPath();

    CodegenModule cgModule = CodegenUtil.createCodegenModule(module);
    // Only the edited file is listed as updated.
    List<Path> updates = Collections.singletonList(CodegenUtil.toPath(editorContext.getVirtualFile()));

    CodegenConfig config = MetadataCodegenUtil.createMetadataConfig(new MetadataCodegenIndex( module ), cgModule, updates, Collections.emptyList(), false, outputDir, null, errorsRecorder, CodegenUtil.getLocale(), CodegenUtil.getDisplayPropertiesLocation( editorContext.getProject()));
    try {
      runner.run( config );
    }
    catch( Exception e ) {
      // A generator failure surfaces as an unchecked exception and ends this pass before
      // editorErrors is set.
      throw new RuntimeException( e );
    }

    editorErrors = new ArrayList<>();
    editorContext.metadataEditor.collectErrors( editorErrors );
  }

  @Override
  public void applyInformationToEditor() {
    ValidationErrors validationErrors = editorContext.getValidationErrors();
    validationErrors.clearErrors();
    // Generator errors are added first, then the editor's own, in that order.
    for( ValidationError error: Iterables.concat( errorsRecorder.errors, editorErrors )) {
      validationErrors.addError( error );
    }
  }
}
