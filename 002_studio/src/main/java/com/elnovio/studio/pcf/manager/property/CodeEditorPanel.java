/*
 * Edits a PCF node's code block as a Gosu program, in an editor built by TagValueEditorPanelBase.
 * The editor's PSI file holds two pieces of copyable user data: the code block's symbol table, and
 * this panel as the injected-element provider. Both are set when the editor is created and cleared
 * when it is disposed. The symbol table is recomputed from the parent node on every refresh.
 * getInjectedFile finds the "Code" host under the parent node's parent tag and returns the PSI
 * file injected there.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.studio.pcf.PCFLanguageInjector;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.LightweightPsiAwareEditor;
import com.intellij.lang.Language;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.GosuProgramLanguage;
import gw.gosu.ij.injection.InjectedElementEditor;
import gw.gosu.ij.psi.IInjectedElementProvider;
import gw.gosu.ij.util.ExceptionHandling;

/**
 * <p/>
 * Provides the Code properties panel for PCF nodes.
 */
public class CodeEditorPanel extends TagValueEditorPanelBase implements IInjectedElementProvider {
  public CodeEditorPanel( XMLNodePanel owner ) {
    super( owner, "Code", "pcf" );
  }

  protected Language getLanguageForEditorFile() {
    return GosuProgramLanguage.INSTANCE;
  }

  protected void setupEditor( final LightweightPsiAwareEditor editor ) {
    editor.getPsiFile().putCopyableUserData(
      IInjectedElementProvider.SYMBOL_TABLE, PCFLanguageInjector.getCodeBlockSymbolTable( getParentNode() ) );
    editor.getPsiFile().putCopyableUserData( InjectedElementEditor.INJECTED_ELEMENT_PROVIDER, this );
    // Removing both entries on disposal stops the PSI file from keeping a reference to this panel
    // or to a stale symbol table.
    Disposer.register( editor, () -> {
      editor.getPsiFile().putCopyableUserData( IInjectedElementProvider.SYMBOL_TABLE, null );
      editor.getPsiFile().putCopyableUserData( InjectedElementEditor.INJECTED_ELEMENT_PROVIDER, null );
    } );
  }

  @Override
  public void refresh() {
    // Does nothing without an owner. Otherwise the symbol table is rebuilt from the current parent
    // node before the base refresh runs.
    if( getOwner() != null ) {
      // Refresh the symbol table with the code block's symbol table
      getEditor().getPsiFile().putCopyableUserData( IInjectedElementProvider.SYMBOL_TABLE, null );
      getEditor().getPsiFile().putCopyableUserData(
        IInjectedElementProvider.SYMBOL_TABLE, PCFLanguageInjector.getCodeBlockSymbolTable( getParentNode() ) );
      super.refresh();
    }
  }

  public PsiFile getInjectedFile() {
    try {
      XmlTag node = getParentNode();
      // Returns null when there is no parent node or no "Code" host text. Cancellation is
      // rethrown, and any other ignorable exception is printed and gives null.
      if( node == null ) {
        return null;
      }
      XmlTag xmlTag = node.getParentTag();
      PsiElement hostInjectionXML = InjectedElementEditor.getHostInjectionXMLText( xmlTag, "Code" );
      return hostInjectionXML == null ? null : InjectedElementEditor.getInjectionPsiElement( xmlTag.getProject(), hostInjectionXML );
    }
    catch( ProcessCanceledException e ) {
      throw e;
    }
    catch( Exception e ) {
      ExceptionHandling.rethrowUnignorableExceptions( e );
      e.printStackTrace();
      return null;
    }
  }

}
