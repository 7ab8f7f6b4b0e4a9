// Stand-in for the IDE platform's code folding of a text editor (not the real platform).
package com.intellij.codeInsight.folding.impl;

import com.intellij.codeHighlighting.TextEditorHighlightingPass;
import com.intellij.lang.LanguageExtensionPoint;
import com.intellij.lang.folding.FoldingBuilder;
import com.intellij.lang.folding.FoldingBuilderEx;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.FoldingModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the folding builders registered for the file's language for the fold regions of the file and puts them in the
 * editor's folding model in place of those before, collapsed where the builder says so; the
 * editor shows a collapsed region as its placeholder text.
 */
public class CodeFoldingPass extends TextEditorHighlightingPass {
  private final List<FoldingDescriptor> myDescriptors = new ArrayList<>();
  private final List<String> myPlaceholders = new ArrayList<>();
  private final List<Boolean> myCollapsed = new ArrayList<>();

  public CodeFoldingPass(Project project, VirtualFile file, Editor editor) {
    super(project, file, editor);
  }

  protected void collectFrom(PsiFile file) {
    for (FoldingBuilder builder : LanguageExtensionPoint.<FoldingBuilder>allForLanguage("com.intellij.lang.foldingBuilder", file.getLanguage())) {
      FoldingDescriptor[] descriptors = builder instanceof FoldingBuilderEx ? ((FoldingBuilderEx) builder).buildFoldRegions(file, myEditor.getDocument(), false)
          : builder.buildFoldRegions(file.getNode(), myEditor.getDocument());
      for (FoldingDescriptor descriptor : descriptors) {
        myDescriptors.add(descriptor);
        myPlaceholders.add(builder.getPlaceholderText(descriptor.getElement()));
        myCollapsed.add(builder.isCollapsedByDefault(descriptor.getElement()));
      }
    }
  }

  public void applyInformationToEditor() {
    FoldingModel model = myEditor.getFoldingModel();
    model.runBatchFoldingOperation(() -> {
      for (FoldRegion region : model.getAllFoldRegions()) model.removeFoldRegion(region);
      for (int i = 0; i < myDescriptors.size(); i++) {
        FoldRegion region = model.addFoldRegion(myDescriptors.get(i).getRange().getStartOffset(), myDescriptors.get(i).getRange().getEndOffset(), myPlaceholders.get(i));
        if (region != null) region.setExpanded(!myCollapsed.get(i));
      }
    });
    myEditor.getContentComponent().repaint();
  }
}
