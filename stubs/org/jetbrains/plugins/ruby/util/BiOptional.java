// Stand-in for the Ruby plugin's BiOptional: only what this plugin calls.
package org.jetbrains.plugins.ruby.util;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A pair of values that are either both present or both absent. */
public final class BiOptional<A, B> {
  private static final BiOptional<?, ?> EMPTY = new BiOptional<>(null, null);

  private final A myFirst;
  private final B mySecond;

  private BiOptional(@Nullable A first, @Nullable B second) {
    myFirst = first;
    mySecond = second;
  }

  @SuppressWarnings("unchecked")
  public static <A, B> @NotNull BiOptional<A, B> empty() {
    return (BiOptional<A, B>)EMPTY;
  }

  /** Empty when either value is null. */
  public static <A, B> @NotNull BiOptional<A, B> of(@Nullable A first, @Nullable B second) {
    return first == null || second == null ? empty() : new BiOptional<>(first, second);
  }

  public boolean isEmpty() {
    return myFirst == null;
  }

  public boolean isPresent() {
    return myFirst != null;
  }

  public A getFirst() {
    return myFirst;
  }

  public B getSecond() {
    return mySecond;
  }

  public @NotNull Optional<A> first() {
    return Optional.ofNullable(myFirst);
  }

  public @NotNull Optional<B> second() {
    return Optional.ofNullable(mySecond);
  }

  public <R> @NotNull Optional<R> map(@NotNull BiFunction<? super A, ? super B, ? extends R> mapper) {
    return isEmpty() ? Optional.empty() : Optional.ofNullable(mapper.apply(myFirst, mySecond));
  }

  public <C, D> @NotNull BiOptional<C, D> flatMap(@NotNull BiFunction<? super A, ? super B, BiOptional<C, D>> mapper) {
    return isEmpty() ? empty() : mapper.apply(myFirst, mySecond);
  }

  public @NotNull BiOptional<A, B> filter(@NotNull BiPredicate<? super A, ? super B> predicate) {
    return isEmpty() || predicate.test(myFirst, mySecond) ? this : empty();
  }

  public void ifPresent(@NotNull BiConsumer<? super A, ? super B> consumer) {
    if (isPresent()) consumer.accept(myFirst, mySecond);
  }
}
