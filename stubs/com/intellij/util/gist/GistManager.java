// Stand-in for the IntelliJ Platform's GistManager: only what this plugin calls.
package com.intellij.util.gist;

import com.intellij.util.io.DataExternalizer;
import org.jetbrains.annotations.NotNull;

public final class GistManager {
  private static final GistManager INSTANCE = new GistManager();

  public static @NotNull GistManager getInstance() {
    return INSTANCE;
  }

  public <Data> @NotNull VirtualFileGist<Data> newVirtualFileGist(@NotNull String id, int version, @NotNull DataExternalizer<Data> externalizer,
                                                                 @NotNull VirtualFileGist.GistCalculator<Data> calcData) {
    // Ignores the id and version, which IntelliJ uses to key and invalidate stored gists.
    return new VirtualFileGist<>(externalizer, calcData);
  }
}
