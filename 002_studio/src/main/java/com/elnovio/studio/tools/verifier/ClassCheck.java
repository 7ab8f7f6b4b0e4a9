/*
 * Streams a class hierarchy. superClassesOf starts at the given class and follows getSuperclass
 * until null, so a null start yields an empty stream. allInterfaces flattens the interfaces
 * declared directly by each class in that chain, without expanding interfaces that those
 * interfaces extend.
 */
package com.elnovio.studio.tools.verifier;

import java.util.Arrays;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClassCheck {

  static Stream<Class> allInterfaces(Class c) {
    return superClassesOf(c).flatMap(ClassCheck::interfacesOf);
  }

  @NotNull
  static Stream<Class> interfacesOf(@NotNull Class c) {
    Stream stream = Arrays.stream(c.getInterfaces());
    return stream;
  }

  @NotNull
  static Stream<Class> superClassesOf(@Nullable Class c) {
    // The size is unknown, so Long.MAX_VALUE is the estimate and the stream ends only when
    // tryAdvance returns false.
    Spliterators.AbstractSpliterator<Class> s = new Spliterators.AbstractSpliterator<Class>(Long.MAX_VALUE, Spliterator.DISTINCT) {
      private Class nextValue = c;

      @Override
      public boolean tryAdvance(Consumer<? super Class> consumer) {
        if (nextValue == null) {
          return false;
        }
        consumer.accept(nextValue);
        nextValue = nextValue.getSuperclass();
        return true;
      }
    };
    Stream stream = StreamSupport.stream(s, false);
    return stream;
  }
}
