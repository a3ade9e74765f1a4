// Stand-in for the IntelliJ Platform's DataIndexer: only what this plugin calls.
package com.intellij.util.indexing;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

@FunctionalInterface
public interface DataIndexer<Key, Value, Data> {
  @NotNull Map<Key, Value> map(@NotNull Data inputData);
}
