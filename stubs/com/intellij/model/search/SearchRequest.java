// Stand-in for the IntelliJ Platform's SearchRequest: only what this plugin calls.
package com.intellij.model.search;

import com.intellij.psi.search.SearchScope;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A text to look for, optionally limited to a scope. */
public final class SearchRequest {
  private final String mySearchString;
  private final @Nullable SearchScope mySearchScope;

  private SearchRequest(@NotNull String searchString, @Nullable SearchScope searchScope) {
    mySearchString = searchString;
    mySearchScope = searchScope;
  }

  public static @NotNull SearchRequest of(@NotNull String searchString) {
    return new SearchRequest(searchString, null);
  }

  public static @NotNull SearchRequest of(@NotNull String searchString, @NotNull SearchScope searchScope) {
    return new SearchRequest(searchString, searchScope);
  }

  public @NotNull String getSearchString() {
    return mySearchString;
  }

  public @Nullable SearchScope getSearchScope() {
    return mySearchScope;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SearchRequest other && mySearchString.equals(other.mySearchString) &&
           Objects.equals(mySearchScope, other.mySearchScope);
  }

  @Override
  public int hashCode() {
    return Objects.hash(mySearchString, mySearchScope);
  }

  @Override
  public String toString() {
    return "SearchRequest(" + mySearchString + ")";
  }
}
