// Stand-in for the IntelliJ Platform's declarative InlayTreeSink: only what this plugin calls.
package com.intellij.codeInsight.hints.declarative

/** Where collectors put hints: a position and a presentation built of texts. */
interface InlayTreeSink {
  fun addPresentation(
    position: InlayPosition,
    payloads: List<InlayPayload>? = null,
    tooltip: String? = null,
    hintFormat: HintFormat,
    builder: PresentationTreeBuilder.() -> Unit,
  )
}

interface PresentationTreeBuilder {
  /** A text of the hint; clicking it runs the action, if any. */
  fun text(text: String, actionData: InlayActionData? = null)
}

/** A named payload given to the hint as a whole. */
data class InlayPayload(val payloadName: String, val payload: InlayActionPayload)
