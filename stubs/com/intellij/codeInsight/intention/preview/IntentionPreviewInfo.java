// Stand-in for the IntelliJ Platform's IntentionPreviewInfo: only what this plugin calls.
package com.intellij.codeInsight.intention.preview;

import com.intellij.openapi.fileTypes.FileType;

import org.jetbrains.annotations.NotNull;

/** What the preview of a fix or intention shows. */
public sealed interface IntentionPreviewInfo {
  /** No preview. */
  IntentionPreviewInfo EMPTY = new Plain("EMPTY");
  /** The change made by applying the action to a copy of the file. */
  IntentionPreviewInfo DIFF = new Plain("DIFF");

  record Plain(@NotNull String kind) implements IntentionPreviewInfo {
  }

  /** A diff of two texts of a (possibly not yet existing) file. */
  record CustomDiff(@NotNull FileType fileType, @NotNull String fileName, @NotNull String originalText,
                    @NotNull String modifiedText) implements IntentionPreviewInfo {
  }
}
