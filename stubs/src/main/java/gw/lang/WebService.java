// Stand-in for the language runtime's web service annotation (not the real runtime).
package gw.lang;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a class of the language as a web service. */
@Retention(RetentionPolicy.RUNTIME)
public @interface WebService {
}
