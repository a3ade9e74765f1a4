// Stand-in for the Ruby plugin's RTypeBase: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

public abstract class RTypeBase implements RType {
  protected RTypeBase() {
  }

  @Override
  public String toString() {
    return getPresentableName();
  }
}
