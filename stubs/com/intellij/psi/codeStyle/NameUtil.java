// Stand-in for the IntelliJ Platform's NameUtil: only what this plugin calls.
package com.intellij.psi.codeStyle;

import com.intellij.util.text.Matcher;
import org.jetbrains.annotations.NotNull;

import java.util.Locale;
import java.util.regex.Pattern;

public final class NameUtil {
  private NameUtil() {
  }

  public static @NotNull MatcherBuilder buildMatcher(@NotNull String pattern) {
    return new MatcherBuilder(pattern);
  }

  /** '*' matches any text; letters match case-insensitively; a pattern without a leading '*' matches at the start. */
  public static final class MatcherBuilder {
    private final String myPattern;

    MatcherBuilder(@NotNull String pattern) {
      myPattern = pattern;
    }

    public @NotNull Matcher build() {
      StringBuilder regex = new StringBuilder();
      for (String part : myPattern.split("\\*", -1)) {
        if (!regex.isEmpty() || myPattern.startsWith("*")) regex.append(".*");
        regex.append(Pattern.quote(part.toLowerCase(Locale.ROOT)));
      }
      Pattern compiled = Pattern.compile(regex + ".*", Pattern.DOTALL);
      return name -> compiled.matcher(name.toLowerCase(Locale.ROOT)).matches();
    }
  }
}
