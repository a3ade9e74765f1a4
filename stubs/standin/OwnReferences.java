// Stand-in IDE: host stand-ins make elements report their own symbol references (registered in host.xml as standin.ownReferences).
package standin;

import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

/** Asked by {@code PsiSymbolReferenceService} besides the element's {@code getOwnReferences()}. */
public interface OwnReferences {
  String EP_NAME = "standin.ownReferences";

  @NotNull Collection<? extends PsiSymbolReference> getOwnReferences(@NotNull PsiElement element);
}
