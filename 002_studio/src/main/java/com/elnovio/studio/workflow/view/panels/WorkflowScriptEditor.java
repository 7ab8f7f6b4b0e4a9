/*
 * Builds an in-memory Gosu script editor for one workflow DOM element. The static factories read
 * the element's current script and create a virtual file named from the parent file and the owner
 * view's class. They then pass that file to the private constructor. The constructor attaches a
 * symbol table built from the parent file and element when a parent file is given, and links the
 * editor's file back to the parent file. It commits the main view whenever the editor loses focus.
 * A disposal hook clears that data and removes the listener again.
 */
package com.elnovio.studio.workflow.view.panels;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.util.DependentFilesAccessProvider;
import com.elnovio.studio.util.IFileAccessRequestor;
import com.elnovio.studio.util.LightweightPsiAwareEditor;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.workflow.WorkflowLanguageInjector;
import com.elnovio.studio.workflow.model.DomTagValue;
import com.elnovio.studio.workflow.view.iviews.AbstractWorkflowView;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

import gw.gosu.ij.psi.IInjectedElementProvider;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class WorkflowScriptEditor extends LightweightPsiAwareEditor {
  private WorkflowScriptEditor(@NotNull Project project, @NotNull VirtualFile parentFile, VirtualFile file, AbstractWorkflowView owner,
                               boolean useBorder, DomElement parentElement) {
    super(project, file, owner);

    // Reaches two levels up from the content component to remove the border, so it depends on how
    // the editor nests its components.
    if (!useBorder) {
      ((JComponent)getContentComponent().getParent().getParent()).setBorder(BorderFactory.createEmptyBorder());
    }

    if (parentFile != null) {
      // Copyable user data stays attached when the PSI file is copied, so copies keep the symbol
      // table derived from the parent PSI file and this element.
      getPsiFile().putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE,
              WorkflowLanguageInjector.getSymbolTable(PsiManager.getInstance(project).findFile(parentFile), parentElement));
    }

    // Records the real workflow file on the injected virtual file; this runs even when parentFile
    // is null.
    getVirtualFile().putCopyableUserData(DependentFilesAccessProvider.REAL_FILE, parentFile);

    FocusAdapter focusAdapter = new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent focusEvent) {
        // Each focus loss commits pending changes of the whole main view, not just this script.
        if (owner != null)
          owner.getController().getMainView().commitChanges();
      }
    };
    getContentComponent().addFocusListener(focusAdapter);
    // Runs when this editor is disposed: clears both copyable entries on the PSI file and detaches
    // the focus listener so nothing keeps referring to the editor.
    Disposer.register(WorkflowScriptEditor.this, () -> {
      getPsiFile().putCopyableUserData(IFileAccessRequestor.FILE_ACCESS_REQUESTOR, null);
      getPsiFile().putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, null);
      getContentComponent().removeFocusListener(focusAdapter);
    });

    // Only attribute-valued elements are limited to one line; tag values and other elements may
    // span several lines.
    if (parentElement instanceof GenericAttributeValue) {
      setOneLineMode(true);
    }
  }

  public static WorkflowScriptEditor createScriptEditor(DomElement parentElement, @NotNull AbstractWorkflowView parentView, boolean useBorder) {
    return (createScriptEditor(parentView.getProject(), parentView.getVirtualFile(), parentView, useBorder, parentElement));
  }

  public static WorkflowScriptEditor createScriptEditor(@NotNull final Project project, @NotNull VirtualFile parentFile, @NotNull AbstractWorkflowView owner, boolean useBorder, DomElement parentElement) {

    // Including the owner's class name gives each view class its own injected file name.
    String actionClassName = owner.getClass().getName();

    // For a parent file "Approval.wf" and owner class a.b.View$Inner this yields
    // "Approval_INJECTED_a_b_View_Inner_editor.wf"; dots and dollar signs become underscores.
    String injectedFileName = String.format("%s%s%s%s.wf", parentFile.getNameWithoutExtension().replace(".", "_"), "_INJECTED_",
                                actionClassName.replace(".", "_").replace("$", "_"), "_editor");
    // Attribute values are read through StudioDomUtil and tag values through getText; any other
    // element starts with an empty script.
    Object rawScript = parentElement instanceof GenericAttributeValue ? StudioDomUtil.get((GenericAttributeValue) parentElement) :
            (parentElement instanceof DomTagValue ? ((DomTagValue)parentElement).getText() : "");
    // A null attribute or tag value also becomes an empty script.
    String script = rawScript != null ? rawScript.toString() : "";

    // The file is created in the owner's module, which sets where the script's code is resolved.
    final VirtualFile injectedFile = StudioUtilities.createGosuVirtualFile(owner.getModule(), injectedFileName, script);
    return new WorkflowScriptEditor(project, parentFile, injectedFile, owner, useBorder,parentElement);
  }

  /**
   * Passes straight through to createScriptEditor; returnsType is not consulted here.
   */
  public static WorkflowScriptEditor createScriptField(@NotNull Project project, @NotNull VirtualFile parentFile, DomElement nodeElement, @NotNull AbstractWorkflowView owner, boolean useBorder, boolean returnsType) {
    WorkflowScriptEditor scriptEditor = createScriptEditor(project, parentFile, owner, useBorder, nodeElement);
    return scriptEditor;
  }

  /**
   * Takes the project and file from the view and always asks for a border.
   */
  public static WorkflowScriptEditor createScriptField(@NotNull AbstractWorkflowView parentView, DomElement nodeElement, boolean returnsType) {
    return createScriptField(parentView.getProject(), parentView.getVirtualFile(), nodeElement, parentView, true, returnsType);
  }

}
