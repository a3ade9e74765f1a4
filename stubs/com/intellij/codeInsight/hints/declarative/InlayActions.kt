// Stand-in for the IntelliJ Platform's declarative inlay actions: only what this plugin calls.
package com.intellij.codeInsight.hints.declarative

import com.intellij.model.Pointer
import com.intellij.model.Symbol
import com.intellij.openapi.editor.event.EditorMouseEvent

/** What a click on a hint text does: the handler registered with `handlerId` gets the payload. */
data class InlayActionData(val payload: InlayActionPayload, val handlerId: String)

sealed interface InlayActionPayload

class SymbolPointerInlayActionPayload(val pointer: Pointer<out Symbol>) : InlayActionPayload

/** Registered as `com.intellij.codeInsight.inlayActionHandler` (attribute `handlerId`). */
interface InlayActionHandler {
  fun handleClick(e: EditorMouseEvent, payload: InlayActionPayload)
}
