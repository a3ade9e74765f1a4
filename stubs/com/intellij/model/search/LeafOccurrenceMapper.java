// Stand-in for the IntelliJ Platform's LeafOccurrenceMapper: only what this plugin calls.
package com.intellij.model.search;

import com.intellij.model.Pointer;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/** Turns a text occurrence into results (usages, rename usages...). */
@FunctionalInterface
public interface LeafOccurrenceMapper<T> {
  @NotNull Collection<? extends T> mapOccurrence(@NotNull LeafOccurrence occurrence);

  /** The mapper gets the value behind the pointer, restored for each occurrence; nothing when it is gone. */
  static <S, T> @NotNull LeafOccurrenceMapper<T> withPointer(@NotNull Pointer<? extends S> pointer,
                                                             @NotNull Parameterized<? super S, ? extends T> mapper) {
    return occurrence -> {
      S value = pointer.dereference();
      return value == null ? Collections.emptyList() : mapper.mapOccurrence(value, occurrence);
    };
  }

  @FunctionalInterface
  interface Parameterized<S, T> {
    @NotNull Collection<? extends T> mapOccurrence(@NotNull S parameter, @NotNull LeafOccurrence occurrence);
  }
}
