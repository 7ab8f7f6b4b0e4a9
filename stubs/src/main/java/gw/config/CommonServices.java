// Stand-in for the language runtime's config support (not the real runtime).
package gw.config;

public class CommonServices {
}
