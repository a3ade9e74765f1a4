// Stand-in for the IntelliJ Platform's collection helpers: only what this plugin calls.
package com.intellij.util.containers

fun <T : Any> MutableCollection<T>.addIfNotNull(element: T?) {
  if (element != null) add(element)
}
