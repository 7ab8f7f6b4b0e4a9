// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

import gw.lang.parser.IGosuParser;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.parser.template.TemplateParseException;

import java.util.Collections;
import java.util.List;

public interface ITemplateType extends IGosuClass {
  ITemplateGenerator getTemplateGenerator();

  interface ITemplateGenerator {
    /**
     * Passes every template here; the runtime's generator reports its errors.
     */
    default void verify(IGosuParser parser) throws ParseResultsException {}
    default List<TemplateParseException> getTemplateSyntaxProblems() { return Collections.emptyList(); }
  }
}
