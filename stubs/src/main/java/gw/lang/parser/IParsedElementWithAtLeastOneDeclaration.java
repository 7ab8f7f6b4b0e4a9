// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

public interface IParsedElementWithAtLeastOneDeclaration extends IParsedElement {
}
