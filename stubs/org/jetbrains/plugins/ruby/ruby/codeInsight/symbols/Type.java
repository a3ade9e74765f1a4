// Stand-in for the Ruby plugin's symbol Type: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import org.jetbrains.annotations.NotNull;

/** The kind of a Ruby symbol; plugins may define their own kinds. */
public class Type {
  public static final Type CLASS = new Type("class");
  public static final Type MODULE = new Type("module");
  public static final Type CONSTANT = new Type("constant");
  public static final Type CLASS_FIELD = new Type("class variable");
  public static final Type INSTANCE_FIELD = new Type("instance variable");
  public static final Type INSTANCE_METHOD = new Type("instance method");
  public static final Type CLASS_METHOD = new Type("class method");
  public static final Type GLOBAL_VARIABLE = new Type("global variable");
  public static final Type ATTR_READER = new Type("attr_reader");
  public static final Type ATTR_WRITER = new Type("attr_writer");
  public static final Type ATTR_ACCESSOR = new Type("attr_accessor");
  public static final Type ALIAS = new Type("alias");
  public static final Type FILE = new Type("file");

  private final String myName;

  public Type(@NotNull String name) {
    myName = name;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @NotNull TypeSet asSet() {
    return TypeSet.of(this);
  }

  @Override
  public String toString() {
    return myName;
  }
}
