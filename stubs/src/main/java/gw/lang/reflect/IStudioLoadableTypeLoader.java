// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

/** A type loader that the studio registers itself. */
public interface IStudioLoadableTypeLoader {
}
