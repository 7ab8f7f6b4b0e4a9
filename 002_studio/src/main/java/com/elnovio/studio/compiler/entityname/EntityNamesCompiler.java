/*
 * Validates entity name XML files in two phases using Gosu injection highlighters and returns what
 * they find as located highlight infos. Attribute-value injections are checked first with the bean
 * path highlighter. Only if that yields nothing are text injections checked with the display name
 * highlighter, and duplicate column names are then appended to that second list.
 */
package com.elnovio.studio.compiler.entityname;

import com.elnovio.studio.compiler.HighlightInfoWithLocation;
import com.elnovio.studio.compiler.StudioValidatorCompiler;
import com.elnovio.studio.entitynames.EntityNamesBundle;
import com.elnovio.studio.entitynames.filetype.BeanPathProgramHighlighter;
import com.elnovio.studio.entitynames.filetype.DisplayNameGosuHighlighter;
import com.elnovio.studio.entitynames.filetype.EntityNameFileType;
import com.elnovio.studio.entitynames.ui.EntityNameHighlightingPass;
import com.intellij.codeInsight.daemon.impl.HighlightInfoFilter;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlText;

import gw.gosu.ij.codeInsight.daemon.impl.analysis.GosuHighlightVisitorImpl;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntityNamesCompiler extends StudioValidatorCompiler {

  protected EntityNamesCompiler() {
    super(EntityNameFileType.INSTANCE,
        EntityNamesBundle.message("compiler.description"),
        EntityNamesBundle.message("compiler.progressIndicatorText"));
  }

  @Nullable
  @Override
  public List<HighlightInfoWithLocation> validate(@NotNull PsiFile file)
  {
    // The @NotNull contract is enforced at runtime: a null file throws IllegalArgumentException
    // here rather than failing later.
    if (file == null) {
      reportNullArgument(0);
    }
    HighlightInfoFilter[] highlightInfoFilters = new HighlightInfoFilter[0];
    // The same holder and Gosu visitor are shared by both phases.
    HighlightInfoHolder holder = new HighlightInfoHolder(file, highlightInfoFilters);
    GosuHighlightVisitorImpl defaultGosuVisitor = new GosuHighlightVisitorImpl(file.getProject());
    BeanPathProgramHighlighter beanPathProgramHighlighter = new BeanPathProgramHighlighter();
    // The file must be an XmlFile, otherwise this cast throws ClassCastException.
    List<HighlightInfoWithLocation> highlightInfos = validateInjectionHighlighters((XmlFile)file, new Class[]{XmlAttributeValue.class}, holder, defaultGosuVisitor, beanPathProgramHighlighter);
    if(!highlightInfos.isEmpty()) {
      return highlightInfos;
    }
    DisplayNameGosuHighlighter displayNameGosuHighlighter = new DisplayNameGosuHighlighter();
    // This list must be modifiable, since duplicate-name infos are added to it next, each located
    // at the start offset of its attribute; they are added whether or not this phase found errors.
    List<HighlightInfoWithLocation> results = validateInjectionHighlighters((XmlFile)file, new Class[]{XmlText.class}, holder, defaultGosuVisitor, displayNameGosuHighlighter);
    //check for duplicate names only after the expressions came out without errors
    EntityNameHighlightingPass.findDuplicateColumnNames((XmlFile)file).forEach((attr, info) -> results.add(new HighlightInfoWithLocation(info, attr.getTextRange().getStartOffset())));
    return results;
  }

  private static void reportNullArgument(int i) {
    // Always throws; the message names parameter 'file' of validate whatever index is passed.
    throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "file", "com/elnovio/studio/compiler/entityname/EntityNamesCompiler", "validate"));
  }
}
