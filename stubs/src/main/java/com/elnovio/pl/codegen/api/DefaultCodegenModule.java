// Stand-in for the application platform (not the real platform).
package com.elnovio.pl.codegen.api;

public class DefaultCodegenModule {
}
