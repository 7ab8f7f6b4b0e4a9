/*
 * Runs a staged check of a PCF XML file inside the IDE highlighting framework and collects every
 * issue found into one shared results object. collectInformation runs four stages in order: parse
 * errors from the source map, schema validation, code-generator verification, and Gosu
 * highlighting of injected code. Each stage after the first runs only while the shared results
 * still report no errors. applyInformationToEditor then hands the results to the editor view, and
 * getErrors exposes the same object to other callers. ProgressIndicatorWrapper lets the schema and
 * codegen verifiers see cancellation of the IDE progress indicator.
 */
package com.elnovio.studio.pcf.validator;

import com.elnovio.pcf.api.IProgressIndicator;
import com.elnovio.pcf.api.IVerificationError;
import com.elnovio.pcf.api.IVerifyResults;
import com.elnovio.pcf.api.IssueSeverity;
import com.elnovio.pcf.api.VerifyResultsBase;
import com.elnovio.simplexmlschema.validation.SchemaValidationError;
import com.elnovio.simplexmlschema.validation.SchemaValidationResults;
import com.elnovio.studio.codegen.CodegenProjectComponent;
import com.elnovio.studio.codegen.CodegenUtil;
import com.elnovio.studio.codegen.pcf.PCFIJCodeGenerator;
import com.elnovio.studio.pcf.PCFEditorView;
import com.elnovio.studio.pcf.PCFFileEditor;
import com.elnovio.studio.pcf.PCFIdeaSourceMap;
import com.elnovio.studio.pcf.PCFSchemaManager;
import com.elnovio.studio.pcf.PsiXmlElementWrapper;
import com.intellij.codeHighlighting.HighlightingPass;
import com.intellij.codeInsight.daemon.impl.CollectHighlightsUtil;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoFilter;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

import gw.gosu.ij.codeInsight.daemon.impl.analysis.GosuHighlightVisitorImpl;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PCFVerificationHighlightingPass implements HighlightingPass {
  /**
   * Created once per pass and only ever appended to by the collect stages; getErrors and
   * applyInformationToEditor both hand out this same instance.
   */
  private volatile VerifyResultsBase _errors = new VerifyResultsBase();
  private PCFFileEditor _pcfFileEditor;
  /**
   * Stays null when the editor's PSI file is not XML, in which case collectInformation returns
   * without adding anything.
   */
  private XmlFile _psiFileToVerify = null;

  private Document _document;
  private Module _module;
  private PCFIdeaSourceMap _pcfIdeaSourceMap;

  /**
   * Only this constructor sets _pcfFileEditor, which applyInformationToEditor dereferences to
   * reach the view.
   */
  public PCFVerificationHighlightingPass( PCFFileEditor pcfFileEditor)
  {
    _pcfFileEditor = pcfFileEditor;
    _module = pcfFileEditor.getModule();
    _document = pcfFileEditor.getDocument();
    PsiFile file = _pcfFileEditor.getView().getPsiFile();
    if (file instanceof XmlFile)
    {
      _psiFileToVerify = (XmlFile)file;
    }
    else
    {
      _psiFileToVerify = null;
    }
    _pcfIdeaSourceMap = new PCFIdeaSourceMap(_module);
  }

  public PCFVerificationHighlightingPass(XmlFile psifile, @Nullable Module module) {
    _psiFileToVerify = psifile;
    // A null module argument falls back to the module that contains the file.
    _module = module != null? module : ModuleUtil.findModuleForPsiElement( _psiFileToVerify );
    _document = PsiDocumentManager.getInstance(psifile.getProject()).getDocument( _psiFileToVerify );
    _pcfIdeaSourceMap = new PCFIdeaSourceMap( _module );
  }

  /**
   * Stages are ordered from cheapest to most detailed, and each later stage is gated on hasErrors,
   * so a file with, say, a schema error never reaches config verification or Gosu highlighting.
   */
  public void collectInformation(@NotNull ProgressIndicator progress) {
    if (_psiFileToVerify == null) {
      return;
    }

    collectInformationForSyntaxErrors(progress, _errors);
    if(!_errors.hasErrors()) {
      collectInformationForSchema( progress, _errors );
    }
    if(!_errors.hasErrors()) {
      collectInformationForConfig( progress, _errors );
    }
    if(!_errors.hasErrors()) {
      collectInformationForGosuAttributes( progress, _errors );
    }
  }

  private void collectInformationForSyntaxErrors( @NotNull ProgressIndicator progress, VerifyResultsBase errors ) {
    progress.checkCanceled();

    // Parse errors are looked up by the file's path, so the virtual file is converted to a path
    // first.
    for (IVerificationError error :
      _pcfIdeaSourceMap.getParseErrorsForFile( CodegenUtil.toPath( _psiFileToVerify.getVirtualFile() ) )) {
      errors.addIssue( new PCFEditorVerificationError(
        error.getElement(), error.getAttribute(), error.getLocalizedMessage() ));
    }

    progress.checkCanceled();
  }

  public void applyInformationToEditor() {
    ((PCFEditorView)_pcfFileEditor.getView()).verificationResultsUpdated( _errors );
  }

  private void collectInformationForSchema( @NotNull ProgressIndicator progress, VerifyResultsBase errors ) {
    progress.checkCanceled();

    // Validation starts at the root tag, and the wrapper lets the schema manager honour IDE
    // cancellation.
    SchemaValidationResults results =
      PCFSchemaManager.getInstance( _psiFileToVerify.getProject() ).validatePCF(
        _psiFileToVerify.getRootTag(), new ProgressIndicatorWrapper(progress));
    for (SchemaValidationError vError : results.getErrors()) {
      errors.addIssue(new PCFEditorVerificationError(
        vError.getElement(), vError.getAttribute(), vError.getLocalizedMessage(),
        convertIssueSeverity(vError.getSeverity())));
    }

    progress.checkCanceled();
  }

  private IssueSeverity convertIssueSeverity(
    com.elnovio.simplexmlschema.validation.IssueSeverity severity) {
    // Maps by constant name, so both enums must declare the same names; valueOf throws
    // IllegalArgumentException for a name missing from the target enum.
    return IssueSeverity.valueOf(severity.name());
  }

  private void collectInformationForConfig( @NotNull ProgressIndicator progress, VerifyResultsBase errors ) {
    progress.checkCanceled();

    // get root tag
    final XmlTag[] rootTags = _psiFileToVerify.getRootTag().getSubTags();
    // Verification needs exactly one child under the root tag; with zero or several children this
    // stage adds nothing.
    if( rootTags.length != 1) {
      return;
    }

    PsiXmlElementWrapper root = PsiXmlElementWrapper.create(rootTags[0]);
    PCFIJCodeGenerator codeGenerator =
      CodegenProjectComponent.getInstance(_psiFileToVerify.getProject()).
        getCodeGenerator(PCFIJCodeGenerator.class);
    if(codeGenerator == null) {
      return;
    }

    IVerifyResults results = codeGenerator.verifyPCF(root, _pcfIdeaSourceMap, new ProgressIndicatorWrapper( progress ));
    if(results == null) {
      return;
    }

    // Errors keep the default severity of PCFEditorVerificationError, while warnings are
    // explicitly tagged Warning so they do not block anything.
    for (IVerificationError error : results.getErrors()) {
      errors.addIssue( new PCFEditorVerificationError(
        error.getElement(), error.getAttribute(), error.getLocalizedMessage() ));
    }

    for (IVerificationError error : results.getWarnings()) {
      errors.addIssue( new PCFEditorVerificationError(
        error.getElement(), error.getAttribute(), error.getLocalizedMessage(), IssueSeverity.Warning));
    }
  }

  private void collectInformationForGosuAttributes(@NotNull ProgressIndicator progress, VerifyResultsBase errors) {
    progress.checkCanceled();

    InjectedLanguageManager llm = InjectedLanguageManager.getInstance(_psiFileToVerify.getProject());
    // One holder is shared by every highlighter run below; reportGosuErrorsAndCleanHolder empties
    // it after each run so results from one injected file never leak into the next.
    HighlightInfoHolder holder = new HighlightInfoHolder(_psiFileToVerify, new HighlightInfoFilter[0]);
    HighlightVisitor defaultGosuVisitor = new GosuHighlightVisitorImpl(_psiFileToVerify.getProject());
    HighlightVisitor codeBlockProgramHighlighter = new PCFCodeBlockProgramHighlighter();

    XmlTag rootTag = _psiFileToVerify.getRootTag();
    if (rootTag != null) {
      List<XmlAttributeValue> xmlAttrVals = new ArrayList<XmlAttributeValue>();
      // Gathers attribute values from the whole tag tree before any highlighting, skipping
      // disabled subtrees.
      collectAttributeValues(rootTag, xmlAttrVals);
      for (XmlAttributeValue val : xmlAttrVals) {
        progress.checkCanceled();
        List<Pair<PsiElement, TextRange>> injectedFiles = llm.getInjectedPsiFiles(val);
        if (injectedFiles != null){
          for (Pair<PsiElement, TextRange> injFile : injectedFiles) {
            runGosuHighlighters((PsiFile) injFile.first, _psiFileToVerify, holder, progress, defaultGosuVisitor);
            // The issue is tied to the attribute value and named after its enclosing XML
            // attribute.
            reportGosuErrorsAndCleanHolder(holder, errors, val, PsiTreeUtil.getParentOfType(val, XmlAttribute.class));
          }
        }
      }

      progress.checkCanceled();
      // Only Code tags that are direct children of the root's immediate subtags are examined, not
      // deeper ones.
      for (XmlTag tag : rootTag.getSubTags()) {
        XmlTag code = tag.findFirstSubTag("Code");
        if (code == null) {
          continue;
        }

        for (XmlText text : code.getValue().getTextElements()) {
          List<Pair<PsiElement, TextRange>> injectedFiles = llm.getInjectedPsiFiles(text);
          if (injectedFiles != null){
            for (Pair<PsiElement, TextRange> injFile : injectedFiles) {
              runGosuHighlighters((PsiFile) injFile.first, _psiFileToVerify, holder, progress, defaultGosuVisitor);
              // Null attribute because Code content is text, not an attribute; a true result means
              // an error was recorded and the holder is already cleared.
              boolean hasErrors = reportGosuErrorsAndCleanHolder(holder, errors, text, null);
              if (!hasErrors) {  // run code block program highlighter if default highlighter didn't find anything
                runGosuHighlighters((PsiFile) injFile.first, _psiFileToVerify, holder, progress, codeBlockProgramHighlighter);
                reportGosuErrorsAndCleanHolder(holder, errors, text, null);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Reports at most one issue per run: the first ERROR-severity entry in the holder, ignoring
   * warnings and later errors. For a holder holding [warning, error, error], one GosuVerifyError
   * is built from index 1 and true is returned. The holder is cleared on both paths.
   */
  private boolean reportGosuErrorsAndCleanHolder(HighlightInfoHolder holder, VerifyResultsBase errors, XmlElement pcfElement, XmlAttribute attr) {
    for (int i = 0; i < holder.size(); i++) {
      HighlightInfo highlightInfo = holder.get(i);
      if( highlightInfo.getSeverity() == HighlightSeverity.ERROR) {
        errors.addIssue(new GosuVerifyError( highlightInfo, pcfElement, (attr == null) ? null: attr.getName()));

        holder.clear();
        return true;
      }
    }
    holder.clear();
    return false;
  }


  private void collectAttributeValues( XmlTag tag, List<XmlAttributeValue> res) {
    // A tag carrying a __disabled attribute is skipped together with its whole subtree; a null tag
    // is also tolerated.
    if(tag != null && tag.getAttribute("__disabled") == null) {
      for (XmlAttribute xmlAttr : tag.getAttributes()) {
        XmlAttributeValue val = xmlAttr.getValueElement();
        // Attributes without a value element, such as a bare name, have nothing to highlight.
        if (val != null) {
          res.add(val);
        }
      }
      for (XmlTag subtag : tag.getSubTags()) {
        collectAttributeValues(subtag, res);
      }
    }
  }

  private void runGosuHighlighters(PsiFile fileToVerify, XmlFile context, HighlightInfoHolder holder, @NotNull ProgressIndicator progress, HighlightVisitor visitor) {
    progress.checkCanceled();

    // Collects every PSI element spanning the full text of the injected file before analysis
    // starts.
    List<PsiElement> elements = CollectHighlightsUtil.getElementsInRange(fileToVerify, 0, fileToVerify.getTextLength());
    // The visitor receives the whole element list inside its analyze callback, and cancellation is
    // checked before each element.
    visitor.analyze(fileToVerify, true, holder, ()->{
      for (PsiElement element : elements) {
        progress.checkCanceled();
        try{
          visitor.visit(element);
        } catch(Throwable th){
          // failures while visiting a single element are ignored
        }
      }
    });
  }

  /**
   * Returns the live results object, which later collectInformation calls may still append to.
   */
  public VerifyResultsBase getErrors() {
    return _errors;
  }

  /**
   * Wraps a Gosu highlight error as a PCF verification error anchored to an XML tag.
   */
  private class GosuVerifyError extends PCFEditorVerificationError {
    private HighlightInfo _gosuError;
    public GosuVerifyError(HighlightInfo gosuError, XmlElement pcfElement, String pcfAttr)  {
      // With strict set to false, pcfElement itself is used when it is already a tag; otherwise
      // its nearest enclosing tag is used. The message is passed as null and supplied by
      // getFullMessage instead.
      super( PsiXmlElementWrapper.create(
        PsiTreeUtil.getParentOfType(pcfElement, XmlTag.class, false) ), pcfAttr, null );
      _gosuError = gosuError;
    }

    @Override
    public String getFullMessage() {
      // Appends the Gosu description after the base message, giving "base : description".
      StringBuilder errorMsg = new StringBuilder(super.getFullMessage());
      errorMsg.append( " : " );
      errorMsg.append(_gosuError.getDescription());
      return errorMsg.toString();
    }
  }

    /**
     * Adapts the IDE ProgressIndicator to IProgressIndicator by forwarding each call unchanged, so
     * checkCanceled inside the verifiers throws the IDE's cancellation exception.
     */
    public static class ProgressIndicatorWrapper implements IProgressIndicator {
        private final ProgressIndicator _progress;

        public ProgressIndicatorWrapper( ProgressIndicator progress) {
            _progress = progress;
        }

        public void cancel(){
            _progress.cancel();
        }

        public boolean isCanceled() {
            return _progress.isCanceled();
        }

        @Override
        public void checkCanceled() {
            _progress.checkCanceled();
        }
    }
}
