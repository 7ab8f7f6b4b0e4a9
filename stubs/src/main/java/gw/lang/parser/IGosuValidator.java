// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

/** Checks a parsed script further; problems are added to the root element. */
public interface IGosuValidator {
  void validate(IParsedElement rootParsedElement, String scriptSrc);
}
