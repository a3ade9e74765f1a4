// Stand-in for the IntelliJ Platform's Pointer: only what this plugin calls.
package com.intellij.model;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Restores a value later, possibly after the model has changed; null when it no longer exists. */
public interface Pointer<T> {
  @Nullable T dereference();

  static <T> @NotNull Pointer<T> hardPointer(@NotNull T value) {
    return new HardPointer<>(value);
  }

  static <T, U> @NotNull Pointer<T> delegatingPointer(@NotNull Pointer<? extends U> underlying,
                                                      @NotNull Function<? super U, ? extends T> restoration) {
    return new DelegatingPointer<>(underlying, restoration);
  }

  /** The restored value receives this very pointer, so it can hand it out again. */
  static <T, U> @NotNull Pointer<T> uroborosPointer(@NotNull Pointer<? extends U> underlying,
                                                    @NotNull BiFunction<? super U, ? super Pointer<T>, ? extends T> restoration) {
    return new UroborosPointer<>(underlying, restoration);
  }

  record HardPointer<T>(@NotNull T value) implements Pointer<T> {
    @Override
    public @NotNull T dereference() {
      return value;
    }
  }

  record DelegatingPointer<T, U>(@NotNull Pointer<? extends U> underlying,
                                 @NotNull Function<? super U, ? extends T> restoration) implements Pointer<T> {
    @Override
    public @Nullable T dereference() {
      U value = underlying.dereference();
      return value == null ? null : restoration.apply(value);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof DelegatingPointer<?, ?> other && underlying.equals(other.underlying) &&
             restoration.getClass() == other.restoration.getClass();
    }

    @Override
    public int hashCode() {
      return Objects.hash(underlying, restoration.getClass());
    }
  }

  final class UroborosPointer<T, U> implements Pointer<T> {
    private final Pointer<? extends U> myUnderlying;
    private final BiFunction<? super U, ? super Pointer<T>, ? extends T> myRestoration;

    private UroborosPointer(@NotNull Pointer<? extends U> underlying,
                            @NotNull BiFunction<? super U, ? super Pointer<T>, ? extends T> restoration) {
      myUnderlying = underlying;
      myRestoration = restoration;
    }

    @Override
    public @Nullable T dereference() {
      U value = myUnderlying.dereference();
      return value == null ? null : myRestoration.apply(value, this);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof UroborosPointer<?, ?> other && myUnderlying.equals(other.myUnderlying) &&
             myRestoration.getClass() == other.myRestoration.getClass();
    }

    @Override
    public int hashCode() {
      return Objects.hash(myUnderlying, myRestoration.getClass());
    }
  }
}
