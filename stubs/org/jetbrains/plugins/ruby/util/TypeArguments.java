// Stand-in helper (not in the Ruby plugin's API): reads the type argument an extension implements a generic interface with.
package org.jetbrains.plugins.ruby.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;

public final class TypeArguments {
  private TypeArguments() {
  }

  /** The class {@code instance} gives as the first type argument of {@code generic}, or {@code fallback}. */
  public static @NotNull Class<?> of(@NotNull Object instance, @NotNull Class<?> generic, @NotNull Class<?> fallback) {
    for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
      for (Type type : c.getGenericInterfaces()) {
        if (type instanceof ParameterizedType p && p.getRawType() == generic) {
          Type arg = p.getActualTypeArguments()[0];
          if (arg instanceof ParameterizedType pa) arg = pa.getRawType();
          if (arg instanceof Class<?> result) return result;
        }
      }
    }
    return fallback;
  }
}
