/*
 * Single-method interface that supplies the animators to run on a given view.
 */
package app.animation;

import android.animation.Animator;
import android.view.View;

public interface AnimatorProvider {
  Animator[] getAnimators(View view);
}
