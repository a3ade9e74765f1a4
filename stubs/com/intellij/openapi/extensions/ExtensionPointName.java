// Stand-in for the IntelliJ Platform's ExtensionPointName: only what this plugin calls.
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.Extensions;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

public final class ExtensionPointName<T> {
  private final String myName;

  public ExtensionPointName(@NotNull String name) {
    myName = name;
  }

  public static <T> @NotNull ExtensionPointName<T> create(@NotNull String name) {
    return new ExtensionPointName<>(name);
  }

  public @NotNull String getName() {
    return myName;
  }

  @SuppressWarnings("unchecked")
  public @NotNull List<T> getExtensionList() {
    return (List<T>)Extensions.instances(myName);
  }

  /**
   * The area is ignored here.
   */
  public @NotNull List<T> getExtensionList(@Nullable AreaInstance areaInstance) {
    return getExtensionList();
  }

  public @NotNull List<T> getExtensions() {
    return getExtensionList();
  }

  public @NotNull Stream<T> extensions() {
    return getExtensionList().stream();
  }

  public boolean hasAnyExtensions() {
    return !Extensions.entries(myName).isEmpty();
  }

  public <V extends T> @Nullable V findExtension(@NotNull Class<V> instanceOf) {
    for (T extension : getExtensionList()) {
      if (instanceOf.isInstance(extension)) return instanceOf.cast(extension);
    }
    return null;
  }

  public <V extends T> @NotNull V findExtensionOrFail(@NotNull Class<V> instanceOf) {
    V extension = findExtension(instanceOf);
    if (extension == null) throw new IllegalStateException("No extension of " + instanceOf.getName() + " in " + myName);
    return extension;
  }

  public @Nullable T findFirstSafe(@NotNull Predicate<? super T> predicate) {
    for (T extension : getExtensionList()) {
      if (predicate.test(extension)) return extension;
    }
    return null;
  }

  /**
   * The platform logs an exception from one extension and goes on to the next; here the consumer's
   * exception stops the loop and propagates.
   */
  public void forEachExtensionSafe(@NotNull Consumer<? super T> consumer) {
    for (T extension : getExtensionList()) {
      consumer.accept(extension);
    }
  }

  @Override
  public String toString() {
    return myName;
  }
}
