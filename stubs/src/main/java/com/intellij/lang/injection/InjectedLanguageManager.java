// Stand-in for the IDE platform's language injection (not the real platform).
package com.intellij.lang.injection;

import com.intellij.injected.editor.DocumentWindow;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.injected.DocumentWindowImpl;
import com.intellij.psi.impl.source.tree.injected.InjectedFileViewProvider;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.psi.impl.source.xml.XmlParsing;
import com.intellij.psi.xml.XmlElement;
import com.intellij.testFramework.LightVirtualFile;
import java.util.*;

/**
 * Asks the registered injectors which languages go into a host element and makes, for each, the
 * file of the injected text: the places they give, with an XML host's entity references and CDATA
 * sections resolved, parsed by the language's parser definition.
 */
public abstract class InjectedLanguageManager {
  /**
   * Each call returns a new instance here, whereas the platform returns the one service kept per
   * project.
   */
  public static InjectedLanguageManager getInstance(Project project) { return new InjectedLanguageManager() { }; }
  public PsiLanguageInjectionHost getInjectionHost(PsiElement element) {
    PsiFile file = element == null ? null : element.getContainingFile();
    return file != null && file.getViewProvider() instanceof InjectedFileViewProvider ? ((InjectedFileViewProvider) file.getViewProvider()).getHost() : null;
  }
  public PsiFile getTopLevelFile(PsiElement element) {
    PsiLanguageInjectionHost host = getInjectionHost(element);
    return host != null ? host.getContainingFile() : element == null ? null : element.getContainingFile();
  }
  public boolean isInjectedFragment(PsiFile file) { return getInjectionHost(file) != null; }
  /**
   * Does nothing in this stub, while the platform drops the injected files it cached for the file.
   */
  public void dropFileCaches(PsiFile file) { }
  public String getUnescapedText(PsiElement injectedNode) { return injectedNode.getText(); }
  public TextRange injectedToHost(PsiElement injectedContext, TextRange injectedTextRange) {
    DocumentWindow window = InjectedLanguageUtil.getDocumentWindow(injectedContext);
    return window != null ? window.injectedToHost(injectedTextRange) : injectedTextRange;
  }
  public int injectedToHost(PsiElement injectedContext, int injectedOffset) {
    DocumentWindow window = InjectedLanguageUtil.getDocumentWindow(injectedContext);
    return window != null ? window.injectedToHost(injectedOffset) : injectedOffset;
  }

  /** The element at the offset of the host file in the code injected there (into the innermost host around the offset), or null. */
  public PsiElement findInjectedElementAt(PsiFile hostFile, int hostDocumentOffset) {
    for (PsiElement e = hostFile.findElementAt(hostDocumentOffset); e != null && e != hostFile; e = e.getParent()) {
      List<Pair<PsiElement, TextRange>> injected = getInjectedPsiFiles(e);
      if (injected == null) continue;
      for (Pair<PsiElement, TextRange> fragment : injected) {
        DocumentWindow window = InjectedLanguageUtil.getDocumentWindow(fragment.first);
        int offset = window.hostToInjected(hostDocumentOffset);
        if (offset < fragment.first.getTextLength() && window.injectedToHost(offset) == hostDocumentOffset) return fragment.first.findElementAt(offset);
      }
      return null;
    }
    return null;
  }

  /**
   * The files injected into the host with their ranges in it, or null when no injector injects into it.
   * They are made once for the host, under a lock, and kept on it until its file changes.
   */
  public List<Pair<PsiElement, TextRange>> getInjectedPsiFiles(PsiElement host) {
    if (!(host instanceof PsiLanguageInjectionHost)) return null;
    synchronized (INJECTED) {
      long stamp = host.getContainingFile().getModificationStamp();
      Injected injected = host.getUserData(INJECTED);
      if (injected == null || injected.stamp != stamp) {
        injected = new Injected(stamp, inject(host));
        host.putUserData(INJECTED, injected);
      }
      return injected.files;
    }
  }

  private static final Key<Injected> INJECTED = Key.create("INJECTED_FILES");

  /** The files injected into a host while its file had the stamp. */
  private static class Injected {
    final long stamp;
    final List<Pair<PsiElement, TextRange>> files;
    Injected(long stamp, List<Pair<PsiElement, TextRange>> files) { this.stamp = stamp; this.files = files; }
  }

  private static List<Pair<PsiElement, TextRange>> inject(PsiElement host) {
    Registrar registrar = new Registrar();
    for (MultiHostInjector injector : MultiHostInjector.MULTIHOST_INJECTOR_EP_NAME.getExtensions(host.getProject())) {
      for (Class<? extends PsiElement> type : injector.elementsToInjectIn()) {
        if (type.isInstance(host)) {
          injector.getLanguagesToInject(registrar, host);
          break;
        }
      }
    }
    return registrar.myResult.isEmpty() ? null : registrar.myResult;
  }

  private static class Registrar implements MultiHostRegistrar {
    private final List<Pair<PsiElement, TextRange>> myResult = new ArrayList<>();
    private Language myLanguage;
    private PsiLanguageInjectionHost myHost;
    private TextRange myRange;
    private final StringBuilder myText = new StringBuilder();
    private final List<Integer> myHostOffsets = new ArrayList<>();

    public MultiHostRegistrar startInjecting(Language language) {
      myLanguage = language;
      myHost = null;
      myText.setLength(0);
      myHostOffsets.clear();
      return this;
    }

    /**
     * The extension is ignored here; the platform gives it to the injected file it creates.
     */
    public MultiHostRegistrar startInjecting(Language language, String extension) { return startInjecting(language); }

    public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange rangeInsideHost) {
      if (myHost == null) {
        myHost = host;
        myRange = rangeInsideHost;
      }
      int start = host.getTextRange().getStartOffset() + rangeInsideHost.getStartOffset();
      append(prefix, start);
      String raw = rangeInsideHost.substring(host.getText());
      // Unescaping here depends on the host being an XmlElement, which gets its CDATA sections and
      // entity references decoded; the platform instead asks each host's own LiteralTextEscaper,
      // so escapes in other hosts, such as properties values, stay as written here.
      boolean xml = host instanceof XmlElement;
      for (int i = 0; i < raw.length(); ) {
        if (xml && raw.startsWith("<![CDATA[", i)) {
          int close = raw.indexOf("]]>", i + 9);
          if (close < 0) close = raw.length();
          for (int k = i + 9; k < close; k++) append(raw.substring(k, k + 1), start + k);
          i = Math.min(raw.length(), close + 3);
          continue;
        }
        int end = xml && raw.charAt(i) == '&' ? raw.indexOf(';', i) + 1 : 0;
        String entity = end > i + 1 ? raw.substring(i, end) : null;
        String decoded = entity == null ? null : XmlParsing.decode(entity);
        boolean resolved = decoded != null && !decoded.equals(entity);
        append(resolved ? decoded : raw.substring(i, i + 1), start + i);
        i = resolved ? end : i + 1;
      }
      append(suffix, start + raw.length());
      return this;
    }

    private void append(String text, int hostOffset) {
      if (text == null) return;
      for (int i = 0; i < text.length(); i++) myHostOffsets.add(hostOffset);
      myText.append(text);
    }

    public void doneInjecting() {
      if (LanguageParserDefinitions.INSTANCE.forLanguage(myLanguage) == null || myHost == null) return;
      PsiFile hostFile = myHost.getContainingFile();
      int[] offsets = new int[myHostOffsets.size() + 1];
      for (int i = 0; i < myHostOffsets.size(); i++) offsets[i] = myHostOffsets.get(i);
      offsets[offsets.length - 1] = myHost.getTextRange().getStartOffset() + myRange.getEndOffset();
      DocumentWindowImpl document = new DocumentWindowImpl(PsiDocumentManager.getInstance(myHost.getProject()).getDocument(hostFile), myText, offsets);
      LightVirtualFile file = new LightVirtualFile(hostFile.getName(), myLanguage, myText.toString());
      myResult.add(Pair.create(new InjectedFileViewProvider(PsiManager.getInstance(myHost.getProject()), file, myHost, document).getPsi(myLanguage), myRange));
    }
  }
}
