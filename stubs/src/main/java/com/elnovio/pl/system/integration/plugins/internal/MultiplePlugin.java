// Stand-in for the application platform's plugin annotation (not the real platform).
package com.elnovio.pl.system.integration.plugins.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MultiplePlugin {
}
