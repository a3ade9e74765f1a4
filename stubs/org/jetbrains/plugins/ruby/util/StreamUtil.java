// Stand-in for the Ruby plugin's StreamUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.util;

import java.util.Arrays;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public final class StreamUtil {
  private StreamUtil() {
  }

  /** For {@code Stream.mapMulti}: passes on the elements that are instances of one of the classes. */
  @SafeVarargs
  public static <T> @NotNull BiConsumer<Object, Consumer<? super T>> select(@NotNull Class<? extends T> @NotNull ... classes) {
    return (o, sink) -> {
      for (Class<? extends T> c : classes) {
        if (c.isInstance(o)) {
          sink.accept(c.cast(o));
          return;
        }
      }
    };
  }

  /** The present values of the suppliers, each one asked only when the stream gets to it. */
  @SafeVarargs
  public static <T> @NotNull Stream<T> concatLazy(@NotNull Supplier<? extends Optional<? extends T>> @NotNull ... suppliers) {
    return Arrays.stream(suppliers).flatMap(s -> s.get().stream());
  }
}
