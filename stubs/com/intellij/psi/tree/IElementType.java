// Stand-in for the IntelliJ Platform's IElementType: only what this plugin calls.
package com.intellij.psi.tree;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class IElementType {
  private static final List<IElementType> ourRegistry = new ArrayList<>();
  private final String myDebugName;
  private final Language myLanguage;
  private final short myIndex;

  public IElementType(@NonNls @NotNull String debugName, @Nullable Language language) {
    myDebugName = debugName;
    myLanguage = language == null ? Language.ANY : language;
    synchronized (ourRegistry) {
      // Nothing caps the registrations here, so the short index wraps past 32767, while IntelliJ
      // rejects element types beyond its limit.
      myIndex = (short)ourRegistry.size();
      ourRegistry.add(this);
    }
  }

  public @NotNull String getDebugName() {
    return myDebugName;
  }

  public @NotNull Language getLanguage() {
    return myLanguage;
  }

  public final short getIndex() {
    return myIndex;
  }

  public static IElementType @NotNull [] enumerate(@NotNull Predicate<? super IElementType> p) {
    synchronized (ourRegistry) {
      return ourRegistry.stream().filter(p).toArray(IElementType[]::new);
    }
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
