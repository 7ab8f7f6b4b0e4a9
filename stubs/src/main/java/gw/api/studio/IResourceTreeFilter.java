// Stand-in for the language runtime's api support (not the real runtime).
package gw.api.studio;

public interface IResourceTreeFilter {
}
