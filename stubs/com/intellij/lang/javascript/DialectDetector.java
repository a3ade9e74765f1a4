// Stand-in for the JavaScript plugin's DialectDetector: only what this plugin calls.
package com.intellij.lang.javascript;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DialectDetector {
  /** The dialect of JavaScript language level ES6 and later. */
  private static final Language ECMA_SCRIPT_6 = new Language(JavascriptLanguage.INSTANCE, "ECMAScript 6") {
  };
  private static final Pattern LEVEL = Pattern.compile("name=\"languageLevel\"\\s+value=\"(\\w+)\"");

  private DialectDetector() {
  }

  /** The dialect of the project's JavaScript language level ({@code .idea/misc.xml}, JavaScriptSettings; default ES6). */
  public static @Nullable Language getConfiguredJSVersion(@NotNull VirtualFile file, @NotNull Project project) {
    VirtualFile dir = ProjectUtil.guessProjectDir(project);
    VirtualFile misc = dir == null ? null : dir.findFileByRelativePath(".idea/misc.xml");
    try {
      Matcher matcher = LEVEL.matcher(misc == null ? "" : VfsUtilCore.loadText(misc));
      return matcher.find() && matcher.group(1).equals("ES5") ? JavascriptLanguage.INSTANCE : ECMA_SCRIPT_6;
    }
    catch (IOException e) {
      return ECMA_SCRIPT_6;
    }
  }
}
