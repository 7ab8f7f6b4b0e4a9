// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Unless overridden, features are public and unannotated; isPublic follows from the other three
 * access flags.
 */
public interface IAttributedFeatureInfo extends IFeatureInfo {
  default boolean isStatic() { return false; }
  default boolean isPrivate() { return false; }
  default boolean isInternal() { return false; }
  default boolean isProtected() { return false; }
  default boolean isPublic() { return !isPrivate() && !isProtected() && !isInternal(); }
  default boolean isHidden() { return false; }
  default boolean isDeprecated() { return false; }
  default boolean isScriptable() { return true; }
  default boolean isVisible(IScriptabilityModifier constraint) { return true; }
  default Map<IType, List<IAnnotationInfo>> getDeclaredAnnotations() { return Collections.emptyMap(); }
  default Map<IType, List<IAnnotationInfo>> getAnnotations() { return getDeclaredAnnotations(); }
  default boolean hasAnnotation(IType type) { return false; }
}
