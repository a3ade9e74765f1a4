// Stand-in for the IntelliJ Platform's PsiCacheKey: only what this plugin calls.
package com.intellij.psi.util;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.function.Function;

/** A value cached on a PSI element until any PSI changes. */
public final class PsiCacheKey<T, H extends PsiElement> {
  private final Key<CachedValue<T>> myKey;
  private final Function<? super H, ? extends T> myFunction;

  private PsiCacheKey(@NotNull String name, @NotNull Function<? super H, ? extends T> function) {
    myKey = Key.create(name);
    myFunction = function;
  }

  public static <T, H extends PsiElement> @NotNull PsiCacheKey<T, H> create(@NotNull String name, @NotNull Function<? super H, ? extends T> function) {
    return new PsiCacheKey<>(name, function);
  }

  public T getValue(@NotNull H element) {
    return CachedValuesManager.getCachedValue(element, myKey, () -> CachedValueProvider.Result.create(myFunction.apply(element),
                                                                                                      PsiModificationTracker.MODIFICATION_COUNT));
  }
}
