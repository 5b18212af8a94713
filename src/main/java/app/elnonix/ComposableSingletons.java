/*
 * Holds one shared composable lambda that renders nothing, built once when the class loads and
 * handed out through getEmptyContent, so every caller gets the same instance.
 */
package app.elnonix;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons {
   public static final ComposableSingletons INSTANCE = new ComposableSingletons();
   /**
    * The lambda is created with key 1226095096 (the same key as emptyContentBody's
    * FunctionKeyMeta) and false as its second argument, and it forwards both arguments to
    * emptyContentBody.
    */
   private static Function2<Composer, Integer, Unit> emptyContent = (Function2) ComposableLambdaKt.composableLambdaInstance(1226095096,
         false, (Function2<Composer, Integer, Unit>) (composer, changed) -> emptyContentBody(composer, changed));

   public final Function2<Composer, Integer, Unit> getEmptyContent() {
      return emptyContent;
   }

   // Empty composable content: emits nothing and skips the group when it need not run.
   @Composable
   @FunctionKeyMeta(key = 1226095096, startOffset = 6545, endOffset = 6547)
   private static final Unit emptyContentBody(Composer composer, int changed) {
      // The first argument is whether the low two bits of changed differ from 2, and the second is
      // bit 0; for example, changed = 2 gives (false, 0).
      if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         composer.skipToGroupEnd();
      }
      return Unit.INSTANCE;
   }
}
