// Stand-in for the IntelliJ Platform's ContainerUtil: only what this plugin calls.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.util.Function;
import com.intellij.util.Processor;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContainerUtil {
  private ContainerUtil() {
  }

  public static <T> @NotNull List<T> emptyList() {
    return Collections.emptyList();
  }

  public static <T> @NotNull ArrayList<T> newArrayList() {
    return new ArrayList<>();
  }

  @SafeVarargs
  public static <T> @NotNull ArrayList<T> newArrayList(T @NotNull ... elements) {
    return new ArrayList<>(Arrays.asList(elements));
  }

  @SafeVarargs
  public static <T> @NotNull Set<T> newHashSet(T @NotNull ... elements) {
    return new HashSet<>(Arrays.asList(elements));
  }

  @SafeVarargs
  public static <T> @NotNull Set<T> set(T @NotNull ... elements) {
    return new HashSet<>(Arrays.asList(elements));
  }

  @SafeVarargs
  public static <T> @NotNull List<T> immutableList(T @NotNull ... elements) {
    return List.of(elements);
  }

  public static <T, V> @NotNull List<V> map(@NotNull Iterable<? extends T> iterable, @NotNull Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>();
    for (T t : iterable) result.add(mapping.fun(t));
    return result;
  }

  public static <T, V> @NotNull List<V> map(T @NotNull [] array, @NotNull Function<? super T, ? extends V> mapping) {
    return map(Arrays.asList(array), mapping);
  }

  public static <T, V> @NotNull List<V> mapNotNull(@NotNull Iterable<? extends T> iterable, @NotNull Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>();
    for (T t : iterable) {
      V v = mapping.fun(t);
      if (v != null) result.add(v);
    }
    return result;
  }

  public static <T, V> @NotNull List<V> mapNotNull(T @NotNull [] array, @NotNull Function<? super T, ? extends V> mapping) {
    return mapNotNull(Arrays.asList(array), mapping);
  }

  public static <T, K, V> @NotNull Map<K, V> map2Map(@NotNull Collection<? extends T> collection,
                                                     @NotNull Function<? super T, ? extends Pair<? extends K, ? extends V>> mapper) {
    Map<K, V> result = new LinkedHashMap<>();
    for (T t : collection) {
      Pair<? extends K, ? extends V> pair = mapper.fun(t);
      result.put(pair.first, pair.second);
    }
    return result;
  }

  public static <T, V> @NotNull List<V> flatMap(@NotNull Iterable<? extends T> iterable,
                                                @NotNull Function<? super T, ? extends List<? extends V>> mapping) {
    List<V> result = new ArrayList<>();
    for (T t : iterable) result.addAll(mapping.fun(t));
    return result;
  }

  public static <T> @NotNull List<T> filter(@NotNull Iterable<? extends T> iterable, @NotNull Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : iterable) {
      if (condition.value(t)) result.add(t);
    }
    return result;
  }

  public static <T> @NotNull List<T> filter(T @NotNull [] array, @NotNull Condition<? super T> condition) {
    return filter(Arrays.asList(array), condition);
  }

  public static <T> @NotNull List<T> filterIsInstance(@NotNull Collection<?> collection, @NotNull Class<? extends T> aClass) {
    List<T> result = new ArrayList<>();
    for (Object o : collection) {
      if (aClass.isInstance(o)) result.add(aClass.cast(o));
    }
    return result;
  }

  public static <T> @NotNull List<T> filterIsInstance(Object @NotNull [] array, @NotNull Class<? extends T> aClass) {
    return filterIsInstance(Arrays.asList(array), aClass);
  }

  public static <T> @Nullable T find(@NotNull Iterable<? extends T> iterable, @NotNull Condition<? super T> condition) {
    for (T t : iterable) {
      if (condition.value(t)) return t;
    }
    return null;
  }

  public static <T> @Nullable T find(T @NotNull [] array, @NotNull Condition<? super T> condition) {
    return find(Arrays.asList(array), condition);
  }

  public static <T> @Nullable T findInstance(@NotNull Iterable<?> iterable, @NotNull Class<? extends T> aClass) {
    for (Object o : iterable) {
      if (aClass.isInstance(o)) return aClass.cast(o);
    }
    return null;
  }

  public static <T> @Nullable T findInstance(Object @NotNull [] array, @NotNull Class<? extends T> aClass) {
    return findInstance(Arrays.asList(array), aClass);
  }

  public static <T> boolean exists(@NotNull Iterable<? extends T> iterable, @NotNull Condition<? super T> condition) {
    return find(iterable, condition) != null;
  }

  public static <T> boolean exists(T @NotNull [] array, @NotNull Condition<? super T> condition) {
    return find(array, condition) != null;
  }

  public static <T> boolean or(@NotNull Iterable<? extends T> iterable, @NotNull Condition<? super T> condition) {
    for (T t : iterable) {
      if (condition.value(t)) return true;
    }
    return false;
  }

  public static <T> boolean or(T @NotNull [] array, @NotNull Condition<? super T> condition) {
    return or(Arrays.asList(array), condition);
  }

  public static <T> boolean and(@NotNull Iterable<? extends T> iterable, @NotNull Condition<? super T> condition) {
    for (T t : iterable) {
      if (!condition.value(t)) return false;
    }
    return true;
  }

  public static <T> boolean and(T @NotNull [] array, @NotNull Condition<? super T> condition) {
    return and(Arrays.asList(array), condition);
  }

  public static <T> int count(@NotNull Iterable<? extends T> iterable, @NotNull Condition<? super T> condition) {
    int count = 0;
    for (T t : iterable) {
      if (condition.value(t)) count++;
    }
    return count;
  }

  public static <T> int indexOf(@NotNull List<? extends T> list, @NotNull Condition<? super T> condition) {
    for (int i = 0; i < list.size(); i++) {
      if (condition.value(list.get(i))) return i;
    }
    return -1;
  }

  public static <T> boolean process(@NotNull Iterable<? extends T> iterable, @NotNull Processor<? super T> processor) {
    for (T t : iterable) {
      if (!processor.process(t)) return false;
    }
    return true;
  }

  public static <T> @Nullable T getFirstItem(@Nullable Collection<? extends T> items) {
    return items == null || items.isEmpty() ? null : items.iterator().next();
  }

  public static <T> T getFirstItem(@Nullable Collection<? extends T> items, @Nullable T defaultResult) {
    return items == null || items.isEmpty() ? defaultResult : items.iterator().next();
  }

  public static <T> @NotNull List<T> getFirstItems(@NotNull List<T> items, int maxItems) {
    return items.subList(0, Math.min(maxItems, items.size()));
  }

  public static <T> @Nullable T getLastItem(@Nullable List<? extends T> list) {
    return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
  }

  public static <T> T getLastItem(@Nullable List<? extends T> list, @Nullable T defaultValue) {
    return list == null || list.isEmpty() ? defaultValue : list.get(list.size() - 1);
  }

  public static <T> @Nullable T getOnlyItem(@Nullable Collection<? extends T> items) {
    return getOnlyItem(items, null);
  }

  public static <T> T getOnlyItem(@Nullable Collection<? extends T> items, @Nullable T defaultResult) {
    return items == null || items.size() != 1 ? defaultResult : items.iterator().next();
  }

  public static <T> T getOrElse(@NotNull List<? extends T> elements, int i, T defaultValue) {
    return i >= 0 && i < elements.size() ? elements.get(i) : defaultValue;
  }

  public static <K, V> V getOrElse(@NotNull Map<K, V> map, K key, V defaultValue) {
    V value = map.get(key);
    return value != null ? value : defaultValue;
  }

  public static <T> @Nullable T iterateAndGetLastItem(@NotNull Iterable<? extends T> items) {
    T last = null;
    for (T item : items) last = item;
    return last;
  }

  @Contract(mutates = "param1")
  public static <T> boolean addIfNotNull(@NotNull Collection<? super T> result, @Nullable T element) {
    return element != null && result.add(element);
  }

  @SafeVarargs
  public static <T> @NotNull List<T> packNullables(T @NotNull ... elements) {
    List<T> result = new ArrayList<>();
    for (T element : elements) addIfNotNull(result, element);
    return result;
  }

  public static <T> @NotNull List<T> createMaybeSingletonList(@Nullable T element) {
    return element == null ? Collections.emptyList() : Collections.singletonList(element);
  }

  /**
   * Returns a new modifiable copy, while the platform's append gives a read-only list.
   */
  @SafeVarargs
  public static <T> @NotNull List<T> append(@NotNull List<? extends T> list, T @NotNull ... values) {
    List<T> result = new ArrayList<>(list);
    result.addAll(Arrays.asList(values));
    return result;
  }

  /**
   * Returns a new modifiable copy, while the platform's prepend gives a read-only list.
   */
  @SafeVarargs
  public static <T> @NotNull List<T> prepend(@NotNull List<? extends T> list, T @NotNull ... values) {
    List<T> result = new ArrayList<>(Arrays.asList(values));
    result.addAll(list);
    return result;
  }

  /**
   * Copies both lists into a new modifiable ArrayList, while the platform returns a read-only list
   * backed by the two inputs, so later changes to them show through there but not here.
   */
  public static <T> @NotNull List<T> concat(@NotNull List<? extends T> list1, @NotNull List<? extends T> list2) {
    List<T> result = new ArrayList<>(list1);
    result.addAll(list2);
    return result;
  }

  /**
   * Copies every element up front, while the platform returns a lazy Iterable that walks the
   * inputs only when iterated.
   */
  @SafeVarargs
  public static <T> @NotNull Iterable<T> concat(Iterable<? extends T> @NotNull ... iterables) {
    List<T> result = new ArrayList<>();
    for (Iterable<? extends T> iterable : iterables) iterable.forEach(result::add);
    return result;
  }

  /**
   * Returns a reversed modifiable copy, while the platform returns a read-only reversed view of
   * the given list.
   */
  public static <T> @NotNull List<T> reverse(@NotNull List<? extends T> list) {
    List<T> result = new ArrayList<>(list);
    Collections.reverse(result);
    return result;
  }

  public static <T> @NotNull List<T> sorted(@NotNull Collection<? extends T> list, @NotNull Comparator<? super T> comparator) {
    List<T> result = new ArrayList<>(list);
    result.sort(comparator);
    return result;
  }

  public static <A, B> @NotNull List<Pair<A, B>> zip(@NotNull Iterable<? extends A> iterable1, @NotNull Iterable<? extends B> iterable2) {
    List<Pair<A, B>> result = new ArrayList<>();
    Iterator<? extends A> i1 = iterable1.iterator();
    Iterator<? extends B> i2 = iterable2.iterator();
    while (i1.hasNext() && i2.hasNext()) result.add(Pair.create(i1.next(), i2.next()));
    return result;
  }

  public static <T> boolean intersects(@NotNull Collection<? extends T> collection1, @NotNull Collection<? extends T> collection2) {
    for (T t : collection1) {
      if (collection2.contains(t)) return true;
    }
    return false;
  }

  public static <T> void removeDuplicates(@NotNull Collection<T> collection) {
    Set<T> seen = new LinkedHashSet<>(collection);
    collection.clear();
    collection.addAll(seen);
  }

  public static <K, V> @NotNull Map<K, V> newHashMap() {
    return new HashMap<>();
  }

  public static boolean isEmpty(@Nullable Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  public static <T> @NotNull List<T> notNullize(@Nullable List<T> list) {
    return list == null ? Collections.emptyList() : list;
  }
}
