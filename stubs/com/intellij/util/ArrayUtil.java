// Stand-in for the IntelliJ Platform's ArrayUtil: only what this plugin calls.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.Collection;

public final class ArrayUtil {
  public static final String[] EMPTY_STRING_ARRAY = new String[0];
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

  private ArrayUtil() {
  }

  public static String @NotNull [] toStringArray(@NotNull Collection<String> collection) {
    return collection.toArray(EMPTY_STRING_ARRAY);
  }

  /**
   * Always a new array; IntelliJ returns the other input when one is empty.
   */
  public static <T> T @NotNull [] mergeArrays(T @NotNull [] a1, T @NotNull [] a2) {
    T[] result = Arrays.copyOf(a1, a1.length + a2.length);
    System.arraycopy(a2, 0, result, a1.length, a2.length);
    return result;
  }

  public static <T> T @NotNull [] prepend(T element, T @NotNull [] array) {
    T[] result = Arrays.copyOf(array, array.length + 1);
    System.arraycopy(array, 0, result, 1, array.length);
    result[0] = element;
    return result;
  }

  public static <T> T @NotNull [] append(T @NotNull [] array, T element) {
    T[] result = Arrays.copyOf(array, array.length + 1);
    result[array.length] = element;
    return result;
  }

  public static <T> int indexOf(T @NotNull [] array, T element) {
    return Arrays.asList(array).indexOf(element);
  }

  public static <T> boolean contains(T element, T @NotNull [] array) {
    return indexOf(array, element) >= 0;
  }
}
