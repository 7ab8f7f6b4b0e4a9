// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import gw.gosu.ij.injection.InjectedElementEditor;
import gw.gosu.ij.psi.GosuPsiProgram;
import gw.gosu.ij.psi.IInjectedElementProvider;
import gw.gosu.ij.psi.InjectedReturnType;
import gw.gosu.ij.psi.SymbolTable;
import gw.gosu.ij.psi.impl.GosuNamedPsiClass;
import gw.gosu.ij.psi.impl.source.GosuPsiProgramFileImpl;
import gw.lang.parser.IParseIssue;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.parser.Symbol;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.parser.impl.Ast;
import gw.lang.parser.impl.Parser;
import gw.lang.parser.impl.Types;
import gw.lang.reflect.IType;
import gw.lang.reflect.gs.SourceGosuClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Highlights the errors of a file of the language (a class, or a program such as code injected into
 * a configuration file): the language's parse of its text, with the symbols, parent programs and
 * return type that its host (or the file itself) holds, gives each error at its place; a value of
 * another type than the return type is an error too.
 */
public class GosuHighlightVisitorImpl implements HighlightVisitor {
  private final Project _project;

  public GosuHighlightVisitorImpl(Project project) { _project = project; }

  public boolean suitableForFile(PsiFile file) { return file instanceof GosuPsiProgramFileImpl; }

  public void visit(PsiElement element) {}

  public boolean analyze(PsiFile file, boolean updateWholeFile, HighlightInfoHolder holder, Runnable action) {
    if (file instanceof GosuPsiProgramFileImpl) {
      List<IParseIssue> errors = new ArrayList<>();
      Ast.Node root = parse((GosuPsiProgramFileImpl) file, errors);
      for (IParseIssue issue : errors) {
        holder.add(HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR).range(issue.getTokenStart(), issue.getTokenEnd() + 1)
                     .descriptionAndTooltip(issue.getUIMessage()).create());
      }
      IType expected = expectedType(context(file));
      IType valueType = root instanceof Ast.Expr ? ((Ast.Expr) root).getType() : null;
      if (root instanceof Ast.Expr && errors.isEmpty() && !Types.isAssignable(expected, valueType)) {
        holder.add(HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR).range(0, file.getTextLength())
                     .descriptionAndTooltip("Type mismatch: expected " + expected.getName() + ", found " + valueType.getName()).create());
      }
    }
    action.run();
    return true;
  }

  /**
   * The parse of the file's text with the symbols, parent programs and return type that its context
   * holds (a class file's: the parse of its class); its errors are added to the list given.
   */
  public static Ast.Node parse(GosuPsiProgramFileImpl file, List<IParseIssue> errors) {
    GosuNamedPsiClass.classLoader(file.getProject());
    if (file.isClassFile()) {
      SourceGosuClass gosuClass = file.parseClass(file.getText());
      ParseResultsException e = gosuClass.getParseResultsException();
      if (e != null) errors.addAll(e.getParseExceptions());
      return (Ast.Node) gosuClass.getClassStatement();
    }
    PsiElement context = context(file);
    StandardSymbolTable symbols = new StandardSymbolTable();
    addSymbols(symbols, context.getCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE));
    Parser parser = new Parser(file.getText(), symbols, null);
    parser.setExpectedType(expectedType(context));
    List<GosuPsiProgram> parents = context.getCopyableUserData(IInjectedElementProvider.PARENT_PROGRAMS);
    for (GosuPsiProgram parent : parents == null ? Collections.<GosuPsiProgram>emptyList() : parents) {
      StandardSymbolTable parentSymbols = new StandardSymbolTable();
      addSymbols(parentSymbols, parent.getContainingFile().getCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE));
      parser.addParent(new Parser(parent.getText(), parentSymbols, null).parseProgram());
    }
    Ast.Expr root = parser.parseExpressionOrProgram();
    errors.addAll(parser.getErrors());
    errors.addAll(root.getParseExceptions());
    return root;
  }

  /** The return type that the context gives the code (an error type names one the type system does not know), or null. */
  private static IType expectedType(PsiElement context) {
    InjectedReturnType returnType = context.getCopyableUserData(IInjectedElementProvider.RETURN_TYPE);
    String expectedName = returnType == null ? null : returnType.getTypeName();
    IType expected = type(expectedName);
    if (expected == null && expectedName != null) expected = new Parser.ErrorType(expectedName);
    return expected;
  }

  /**
   * What holds the context of the file's code: the host it is injected into, or the host of the
   * code that the editor showing the file edits, or else the file itself.
   */
  private static PsiElement context(PsiFile file) {
    IInjectedElementProvider provider = file.getCopyableUserData(InjectedElementEditor.INJECTED_ELEMENT_PROVIDER);
    PsiFile injected = provider == null ? null : provider.getInjectedFile();
    PsiElement host = InjectedLanguageManager.getInstance(file.getProject()).getInjectionHost(injected != null ? injected : file);
    return host != null ? host : file;
  }

  private static void addSymbols(StandardSymbolTable symbols, SymbolTable table) {
    if (table == null) return;
    for (SymbolTable.Symbol symbol : table.getSymbols().values()) symbols.putSymbol(new Symbol(symbol.getName(), type(symbol.getTypeName()), null));
  }

  /** The type of a name as a declaration writes it, type arguments left out; null when unknown. */
  private static IType type(String name) {
    if (name == null) return null;
    String base = name.replaceAll("<.*>", "").trim();
    IType type = Types.resolve(base.replace("[]", ""), Collections.<String>emptyList(), null);
    for (int i = base.indexOf("[]"); type != null && i >= 0; i = base.indexOf("[]", i + 2)) type = type.getArrayType();
    return type;
  }

  public HighlightVisitor clone() { return new GosuHighlightVisitorImpl(_project); }
}
