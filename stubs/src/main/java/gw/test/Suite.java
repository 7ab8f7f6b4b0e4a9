// Stand-in for the language runtime's test support (not the real runtime).
package gw.test;

public class Suite {
}
