// Stand-in for the language runtime's deprecation annotation (not the real runtime).
package gw.lang;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Deprecated {
  String value() default "";
}
