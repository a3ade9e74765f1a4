package com.intellij.lang.ruby.rbs.ruby.model.completion;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.search.SearchScope;
import org.jetbrains.plugins.ruby.ruby.model.completion.RubyCompletionScopeModifier;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import static com.intellij.lang.ruby.rbs.ruby.RubyTypesProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

// Job H29: Ruby completion leaves out the unnamed core signatures of the Ruby SDK's signatures (core/rbs/unnamed).
class RbsRubyCompletionScopeModifierTest {
  @TempDir Path dir;
  @TempDir Path sigs;

  @Test
  void excludesUnnamedCoreSignatures() throws IOException {
    String old = System.setProperty("ruby.rubysigs.root", sigs.toString());
    try {
      assertEquals("no excluded scope\n", run(dir, RbsRubyCompletionScopeModifierTest::printExcluded));
      Path version;
      try (Stream<Path> dirs = Files.list(sigs)) {
        version = dirs.findFirst().orElseThrow();
      }
      Files.delete(version.resolve("core"));
      Files.createDirectories(version.resolve("core/rbs/unnamed"));
      Files.writeString(version.resolve("core/rbs/unnamed/argf.rbs"), "");
      Files.writeString(version.resolve("core/integer.rbs"), "");
      assertEquals("core/rbs/unnamed/argf.rbs true\ncore/integer.rbs false\n", run(dir, (context, args) -> {
        for (String path : new String[]{"core/rbs/unnamed/argf.rbs", "core/integer.rbs"}) {
          SearchScope scope = RubyCompletionScopeModifier.EP_NAME.getExtensionList().get(0).getExcludedCompletionScope(context.project());
          context.out().println(path + " " + scope.contains(LocalFileSystem.getInstance().findFileByNioFile(version.resolve(path))));
        }
      }));
    }
    finally {
      if (old == null) System.clearProperty("ruby.rubysigs.root");
      else System.setProperty("ruby.rubysigs.root", old);
    }
  }

  private static void printExcluded(standin.CommandContext context, java.util.List<String> args) {
    for (RubyCompletionScopeModifier modifier : RubyCompletionScopeModifier.EP_NAME.getExtensionList()) {
      SearchScope scope = modifier.getExcludedCompletionScope(context.project());
      context.out().println(scope == null ? "no excluded scope" : "excluded " + scope);
    }
  }
}
