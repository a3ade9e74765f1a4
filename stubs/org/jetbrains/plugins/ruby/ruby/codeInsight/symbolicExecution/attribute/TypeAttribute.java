// Stand-in for the Ruby plugin's TypeAttribute (the declared-type attribute of a symbolic expression): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute;

public final class TypeAttribute {
  public static final TypeAttribute INSTANCE = new TypeAttribute();

  private TypeAttribute() {
  }
}
