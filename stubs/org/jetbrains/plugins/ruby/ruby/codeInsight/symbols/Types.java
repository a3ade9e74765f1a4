// Stand-in for the Ruby plugin's Types (common symbol type sets): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

public final class Types {
  public static final TypeSet CLASS_FIELD_OR_ATTRS =
    TypeSet.of(Type.CLASS_FIELD, Type.ATTR_READER, Type.ATTR_WRITER, Type.ATTR_ACCESSOR);
  public static final TypeSet INSTANCE_FIELD_OR_ATTRS =
    TypeSet.of(Type.INSTANCE_FIELD, Type.ATTR_READER, Type.ATTR_WRITER, Type.ATTR_ACCESSOR);
  public static final TypeSet METHODS_LIKE =
    TypeSet.of(Type.INSTANCE_METHOD, Type.CLASS_METHOD, Type.ATTR_READER, Type.ATTR_WRITER, Type.ATTR_ACCESSOR, Type.ALIAS);
  public static final TypeSet CLASSES = TypeSet.of(Type.CLASS);
  public static final TypeSet MODULES = TypeSet.of(Type.MODULE);

  private Types() {
  }
}
