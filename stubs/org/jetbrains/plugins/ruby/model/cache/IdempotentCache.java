// Stand-in for the Ruby plugin's IdempotentCache: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.cache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Policy;
import com.github.benmanes.caffeine.cache.stats.CacheStats;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * A cache whose values are computed outside of the underlying cache's locks, so computations may ask the cache
 * again (recursively); a value computed twice is assumed to be the same, the first stored one wins.
 */
public class IdempotentCache<K, V> implements Cache<K, V> {
  protected final Project myProject;
  private final Cache<K, V> myDelegate;

  public IdempotentCache(@NotNull Project project, @NotNull Cache<K, V> delegate) {
    myProject = project;
    myDelegate = delegate;
  }

  @Override
  public V get(K key, Function<? super K, ? extends V> mappingFunction) {
    V value = myDelegate.getIfPresent(key);
    if (value != null) return value;
    // Unlike Caffeine's Cache.get, which is atomic and applies the function at most once per key,
    // the function runs here with no lock held, so concurrent callers may each run it.
    value = mappingFunction.apply(key);
    if (value == null) return null;
    V previous = myDelegate.asMap().putIfAbsent(key, value);
    return previous != null ? previous : value;
  }

  @Override
  public V getIfPresent(K key) {
    return myDelegate.getIfPresent(key);
  }

  @Override
  public Map<K, V> getAllPresent(Iterable<? extends K> keys) {
    return myDelegate.getAllPresent(keys);
  }

  @Override
  public Map<K, V> getAll(Iterable<? extends K> keys,
                          Function<? super Set<? extends K>, ? extends Map<? extends K, ? extends V>> mappingFunction) {
    return myDelegate.getAll(keys, mappingFunction);
  }

  @Override
  public void put(K key, V value) {
    myDelegate.put(key, value);
  }

  @Override
  public void putAll(Map<? extends K, ? extends V> map) {
    myDelegate.putAll(map);
  }

  @Override
  public void invalidate(K key) {
    myDelegate.invalidate(key);
  }

  @Override
  public void invalidateAll(Iterable<? extends K> keys) {
    myDelegate.invalidateAll(keys);
  }

  @Override
  public void invalidateAll() {
    myDelegate.invalidateAll();
  }

  @Override
  public long estimatedSize() {
    return myDelegate.estimatedSize();
  }

  @Override
  public CacheStats stats() {
    return myDelegate.stats();
  }

  @Override
  public ConcurrentMap<K, V> asMap() {
    return myDelegate.asMap();
  }

  @Override
  public void cleanUp() {
    myDelegate.cleanUp();
  }

  @Override
  public Policy<K, V> policy() {
    return myDelegate.policy();
  }
}
