// Stand-in for the Ruby plugin's DumbAwareCache: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.cache;

import com.github.benmanes.caffeine.cache.Cache;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/** An {@link IdempotentCache} that keeps nothing computed while indexes are not ready (dumb mode). */
public final class DumbAwareCache<K, V> extends IdempotentCache<K, V> {
  public DumbAwareCache(@NotNull Project project, @NotNull Cache<K, V> delegate) {
    super(project, delegate);
  }

  @Override
  public V get(K key, Function<? super K, ? extends V> mappingFunction) {
    return DumbService.isDumb(myProject) ? mappingFunction.apply(key) : super.get(key, mappingFunction);
  }
}
