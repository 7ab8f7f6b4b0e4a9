// Stand-in for the language runtime's source-control adapter (not the real runtime).
package gw.api.scm;

public interface IScmAdapter {
  enum ScmState {}
}
