// Stand-in for the IntelliJ Platform's HtmlChunk: only what this plugin calls.
package com.intellij.openapi.util.text;

import org.jetbrains.annotations.NotNull;

/** A piece of HTML; {@link #toString()} is its markup. */
public final class HtmlChunk {
  private final String myHtml;

  private HtmlChunk(@NotNull String html) {
    myHtml = html;
  }

  public static @NotNull HtmlChunk br() {
    return new HtmlChunk("<br/>");
  }

  public static @NotNull HtmlChunk nbsp() {
    return new HtmlChunk("&nbsp;");
  }

  public static @NotNull HtmlChunk text(@NotNull String text) {
    return new HtmlChunk(StringUtil.escapeXmlEntities(text));
  }

  public static @NotNull HtmlChunk raw(@NotNull String html) {
    return new HtmlChunk(html);
  }

  @Override
  public String toString() {
    return myHtml;
  }
}
