package com.elnovio.studio.shell;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassCompiler;
import com.elnovio.studio.shell.gosuclass.GosuClassNode;
import com.elnovio.studio.shell.gosuclass.IGosuClassNode;

import gw.lang.parser.GosuParserFactory;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.parser.template.TemplateParseException;
import gw.lang.reflect.IType;
import gw.lang.reflect.gs.GosuTemplateTypeLoader;
import gw.lang.reflect.gs.ITemplateType;

import java.util.List;

/**
 * Reuses the Gosu class compiler flow for templates; only verification and error collection
 * differ.
 */
public class GosuTemplateCompiler extends GosuClassCompiler
{
  public GosuTemplateCompiler(GosuClassNode gosuClassNode, GosuClassBaseResourceTree resourceTree) {
    super(gosuClassNode, resourceTree);
  }

  /**
   * Given a fully qualified name of a Gosu template, verifies it.
   * @param fqn
   *          The fully qualified name of the type declaration to resolve and compile.
   * @return If verification fails, returns the list wrapped in a ParseResultsException
   */
  @Override
  protected ParseResultsException compile(String fqn) {
    // It's actually a template
    final IType type = GosuTemplateTypeLoader.getDefaultTypeLoader().getType(fqn);

    // Inspect it for problems
    if (type instanceof ITemplateType) {
      ITemplateType template = (ITemplateType) type;
      try {
        // Verification problems arrive as a thrown ParseResultsException.
        template.getTemplateGenerator().verify(GosuParserFactory.createParser(""));
      } catch (ParseResultsException e) {
        // The failure is returned rather than rethrown, so the caller receives the errors as a
        // value.
        return e;
      }
    }
    // A null result means no problems, and also covers a name that does not resolve to a template
    // type.
    return null;
  }

  /**
   * Given a fully qualified name of a Gosu template, adds the template's
   * syntax problems as errors.
   * @param fqn
   *          The fully qualified name of the type declaration to resolve and compile.
   * @return The root, which holds the added errors.
   */
  @Override
  protected SourceInfoTree addNonParseErrors(String fqn, IGosuClassNode gsClassNode, SourceInfoTree root) {
    SourceInfoTree searchTreeTitle = root;
    IType type = GosuTemplateTypeLoader.getDefaultTypeLoader().getType(fqn);
    if(type instanceof ITemplateType) {
      ITemplateType template = (ITemplateType) type;
      // Template syntax problems are reported with their line, column and offset.
      List<TemplateParseException> syntaxProblems = template.getTemplateGenerator().getTemplateSyntaxProblems();
      for (TemplateParseException syntaxProblem : syntaxProblems)  {
        // The node returned by each addError is passed to the next call, and the last one is
        // returned: the root, under which the problems are listed with the parse errors.
        searchTreeTitle = addError(
          syntaxProblem.getMessage(),
          syntaxProblem.getLineNumber(),
          syntaxProblem.getColumn(),
          syntaxProblem.getOffset(),
          searchTreeTitle,
          gsClassNode);
      }
    }
    return searchTreeTitle;
  }
}
