// Stand-in for the Ruby plugin's IncomingType: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight;

/** How an argument is passed: plainly, as {@code key: value}, splatted ({@code *a}, {@code **h}), as a block, or {@code ...}. */
public enum IncomingType {
  NONE,
  ASSOC,
  ARRAY_TO_ARG,
  HASH_TO_ARG,
  BLOCK,
  FORWARDING
}
