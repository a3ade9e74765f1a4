// Stand-in for the IntelliJ Platform's progress step helpers: only what this plugin calls.
package com.intellij.platform.util.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** Runs the action; headless, the progress text is not shown. */
suspend fun <T> withProgressText(text: String, action: suspend CoroutineScope.() -> T): T = coroutineScope(action)

suspend fun <T> Collection<T>.forEachWithProgress(action: suspend (value: T) -> Unit) {
  for (value in this) action(value)
}
