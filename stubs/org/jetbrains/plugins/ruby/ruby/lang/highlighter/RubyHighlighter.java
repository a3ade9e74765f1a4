// Stand-in for the Ruby plugin's RubyHighlighter (text attribute keys): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public final class RubyHighlighter {
  /**
   * These keys are created with no fallback key, so they carry no colors unless a color scheme
   * defines them, while the Ruby plugin's keys fall back to the platform's default language
   * colors.
   */
  public static final TextAttributesKey KEYWORD = TextAttributesKey.createTextAttributesKey("RUBY_KEYWORD");
  public static final TextAttributesKey CONSTANT = TextAttributesKey.createTextAttributesKey("RUBY_CONSTANT");
  public static final TextAttributesKey IDENTIFIER = TextAttributesKey.createTextAttributesKey("RUBY_IDENTIFIER");
  public static final TextAttributesKey METHOD_NAME = TextAttributesKey.createTextAttributesKey("RUBY_METHOD_NAME");
  public static final TextAttributesKey IVAR = TextAttributesKey.createTextAttributesKey("RUBY_IVAR");
  public static final TextAttributesKey CVAR = TextAttributesKey.createTextAttributesKey("RUBY_CVAR");
  public static final TextAttributesKey GVAR = TextAttributesKey.createTextAttributesKey("RUBY_GVAR");
  public static final TextAttributesKey NUMBER = TextAttributesKey.createTextAttributesKey("RUBY_NUMBER");
  public static final TextAttributesKey SIMPLE_STRING = TextAttributesKey.createTextAttributesKey("RUBY_STRING");
  public static final TextAttributesKey SYMBOL = TextAttributesKey.createTextAttributesKey("RUBY_SYMBOL");
  public static final TextAttributesKey OPERATION_SIGN = TextAttributesKey.createTextAttributesKey("RUBY_OPERATION_SIGN");
  public static final TextAttributesKey BRACES = TextAttributesKey.createTextAttributesKey("RUBY_BRACES");
  public static final TextAttributesKey BRACKETS = TextAttributesKey.createTextAttributesKey("RUBY_BRACKETS");
  public static final TextAttributesKey PARENTHESES = TextAttributesKey.createTextAttributesKey("RUBY_PARENTHESES");

  private RubyHighlighter() {
  }
}
