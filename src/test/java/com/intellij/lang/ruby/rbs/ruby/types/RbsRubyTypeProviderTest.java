package com.intellij.lang.ruby.rbs.ruby.types;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;

import static com.intellij.lang.ruby.rbs.ruby.RubyTypesProject.types;
import static org.junit.jupiter.api.Assertions.assertEquals;

// Generic instances of RBS classes (type arguments given or defaulted) and the self type a block gets.
class RbsRubyTypeProviderTest {
  @TempDir Path dir;

  @Test
  void genericInstancesAndBlockSelf() throws IOException {
    // Box.new names no type arguments, so one argument shows as untyped and the other as Integer.
    // 32:17 is read inside a block whose self is Config.
    assertEquals("""
                   foo: Foo[Integer]
                   Box.new: Box[untyped, Integer]
                   self: Config
                   port: Integer
                   """, types(dir, "28:1", "39:5", "32:17", "51:17"));
  }
}
