/*
 * Builds a project with a Gemfile.lock and an RBS collection lock that names gem kit at version
 * 1.0. It lays down signature folders for both 1.0 and 0.9, then asks the resolve scope of
 * lib/foo.rb which signature files it holds. The expected output shows that the project's own sig
 * file and the locked version are in scope, the unlocked version is not, and a core signature from
 * the Ruby SDK's signature directory is in too.
 */
package com.intellij.lang.ruby.rbs.ruby.model.psi;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import static com.intellij.lang.ruby.rbs.ruby.RubyTypesProject.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

// A Ruby file resolves within the RBS collection its lock file names, plus the signatures of its Ruby SDK (the
// Gemfile.lock does not lock the rbs gem).
class RbsRubyResolveScopeTest {
  @TempDir Path dir;

  @Test
  void rubyResolveScope() throws IOException {
    Files.writeString(dir.resolve("Gemfile.lock"), "GEM\n  specs:\n");
    Files.writeString(dir.resolve("rbs_collection.lock.yaml"), "path: .gem_rbs_collection\ngems:\n- name: kit\n  version: '1.0'\n  source:\n    type: git\n");
    // Both versions hold the same class, so only the folder path decides whether a file is in
    // scope.
    for (String version : List.of("1.0", "0.9")) {
      Files.createDirectories(dir.resolve(".gem_rbs_collection/kit/" + version));
      Files.writeString(dir.resolve(".gem_rbs_collection/kit/" + version + "/kit.rbs"), "class Kit\nend\n");
    }
    String out = run(dir, (context, args) -> {
      GlobalSearchScope scope = context.psiFile("lib/foo.rb").getResolveScope();
      for (String path : List.of("sig/foo.rbs", ".gem_rbs_collection/kit/1.0/kit.rbs", ".gem_rbs_collection/kit/0.9/kit.rbs")) {
        context.out().println(path + " " + scope.contains(context.file(path)));
      }
      // requireNonNull fails the test with an exception if no Ruby SDK is found, instead of
      // passing null to getRubysigsDir.
      Path sigs = RubySdkUtil.getRubysigsDir(Objects.requireNonNull(RubySdkUtil.findRubySdk(context.project())));
      context.out().println("core " + scope.contains(LocalFileSystem.getInstance().findFileByNioFile(sigs.resolve("core/integer.rbs"))));
    });
    // endsWith lets the check ignore anything run prints before the callback's lines.
    assertTrue(out.endsWith("""
                              sig/foo.rbs true
                              .gem_rbs_collection/kit/1.0/kit.rbs true
                              .gem_rbs_collection/kit/0.9/kit.rbs false
                              core true
                              """), out);
  }
}
