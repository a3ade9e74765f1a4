/*
 * For each of three Ruby calls, finds the call at a file position and gets its RBS method context
 * from the signature utility. It then prints the call text with the inspection utility's verdict
 * on whether that context is ignored. The expected text states which of the three calls is
 * ignored.
 */
package com.intellij.lang.ruby.rbs.ruby.inspections;

import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignatureUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import static com.intellij.lang.ruby.rbs.ruby.RubyTypesProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

// The RBS signature of an ancestor's method does not check calls of a Ruby-only class that overrides the method; the
// Ruby method of the signature's own class overrides nothing.
class RbsRubyInspectionUtilTest {
  @TempDir Path dir;

  @Test
  void overridingRubyMethodIsIgnored() throws IOException {
    String out = run(dir, (context, args) -> {
      // Each entry packs a file and a line:column position, separated by one space.
      for (String place : List.of("lib/foo.rb 28:5", "lib/foo.rb 46:15", "lib/store.rb 16:13")) {
        PsiFile file = context.psiFile(place.split(" ")[0]);
        String position = place.split(" ")[1];
        // findElementAt returns the leaf token at the offset, and getParentOfType climbs from it
        // to the enclosing call.
        RCall call = PsiTreeUtil.getParentOfType(file.findElementAt(context.offset(file.getVirtualFile(), position)), RCall.class);
        var methodContext = RbsRubyTypeSignatureUtil.getMethodContext(context.project(), GlobalSearchScope.allScope(context.project()), call);
        context.out().println(call.getText() + " " + RbsRubyInspectionUtil.isIgnoredMethodContext(methodContext, call));
      }
    });
    // Only Plain.new(1).bar(1, 2) is ignored; foo.bar(1) and Bare.new(1).bar(1) keep their RBS
    // context.
    assertEquals("foo.bar(1) false\nPlain.new(1).bar(1, 2) true\nBare.new(1).bar(1) false\n", out);
  }
}
