// Stand-in for the IntelliJ Platform's coroutine helpers (coroutines.kt): only what this plugin calls.
package com.intellij.openapi.application

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/** Reads need no lock in the stand-in: the action just runs. */
suspend fun <T> readAction(action: () -> T): T = ApplicationManager.getApplication().runReadAction<T>(action)

private object EdtDispatcher : CoroutineDispatcher() {
  override fun dispatch(context: CoroutineContext, block: Runnable) = ApplicationManager.getApplication().invokeLater(block)
}

/** Runs on the stand-in's event dispatch thread (its queue). */
@Suppress("UnusedReceiverParameter")
val Dispatchers.EDT: CoroutineContext
  get() = EdtDispatcher
