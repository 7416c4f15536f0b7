/*
 * Shows a looping loading animation in a vertical layout inflated from a resource, holding a shape
 * view and an indicator image. The show half moves the shape down by translationDistance while the
 * image widens from 0.2 to full scale. When it ends, the shape changes and the hide half moves it
 * back, turns it 180 degrees and narrows the image, after which show starts again. The shared
 * stopped flag breaks this loop: cancelAnimations sets it, and startRunnable clears it before
 * restarting. Visibility, inflate and detach events either post startRunnable through scheduleShow
 * or call cancelAnimations.
 */
package com.galnera.mylibrary.widget.loading;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnera.mylibrary.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class LoadingView extends LinearLayout {
    /**
     * Static, so every instance shares the value last set by any instance's initView.
     */
    public static float translationDistance = 200;
    public ShapeLoadingView shapeView;
    public ImageView imageView;
    /**
     * Milliseconds to wait before the animation starts when the view is made visible through
     * setVisibility.
     */
    public int delay;
    public AnimatorSet hideAnimatorSet, showAnimatorSet;
    /**
     * Checked by both end listeners; while it is true, an ending half does not start the other.
     */
    public boolean stopped = false;   //默认stopped= false

    /**
     * Puts the views in the pose the hide half ends in (rotation 180, no offset, image at 0.2
     * width) so the restarted loop does not jump, then clears stopped before starting.
     */
    public Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            ViewHelper.setRotation(shapeView,180);
            ViewHelper.setTranslationY(shapeView,0);
            ViewHelper.setScaleX(imageView,0.2f);
            stopped=false;
            startShowAnimation();
        }
    };

    public LoadingView(Context context) {
        super(context);
        initView(context, null);

    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public void startShowAnimation() {
        // Built once and reused on later rounds; cancelAnimations drops it, so the next call
        // builds a fresh set.
        if (showAnimatorSet == null) {
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(shapeView, "translationY", 0,translationDistance);
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(imageView, "scaleX", 0.2f, 1);

            showAnimatorSet = new AnimatorSet();
            showAnimatorSet.playTogether(anim1,anim3);
            showAnimatorSet.setDuration(500);
            showAnimatorSet.setInterpolator(new AccelerateInterpolator(1.2f));

            showAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only continues the loop when not stopped, since this callback also runs when
                    // cancelAnimations ends the set.
                    if (!stopped) {
                        shapeView.changeShape();
                        startHideAnimation();
                    }
                }
            });
        }
        showAnimatorSet.start();
    }


    public final int dpToPx(Context context, float v) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 54
        // units at density 2 gives 108.5, stored as 108.
        return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public final void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        translationDistance = dpToPx(context, 60 - 6);
        View.inflate(context, R.layout.loading_view, this);
        shapeView = (ShapeLoadingView) findViewById(R.id.shape_loading_view);
        imageView = (ImageView) findViewById(R.id.indicator_image);
        ViewHelper.setScaleX(imageView, 0.2f);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        // Falls back to 80 ms when the attribute is absent.
        delay = a.getInteger(R.styleable.LoadingView_delay, 80);
        a.recycle();
    }

    public int getDelay() {
        return delay;
    }

    //设置Gone的时候就暂停动画，设置 visibility的时候用这个
    public void setVisibilityDelayed(int visibility, int delay) {
        // Calls the super method directly because the overridden setVisibility calls back into
        // this method. Any scheduleShow(0) posted by onVisibilityChanged during this call is
        // replaced by the scheduleShow(delay) below, because scheduleShow first removes the
        // pending runnable. INVISIBLE takes the cancel branch here.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            scheduleShow(delay);//设置动画
        } else {
            cancelAnimations();//清理动画
        }
    }

    public final void scheduleShow(long delay) {

        if (showAnimatorSet != null && showAnimatorSet.isRunning()) {//如果已经开始动画，return
            return;
        }
        // Removing first keeps at most one pending start, so repeated calls restart the wait
        // rather than queue several starts.
        removeCallbacks(startRunnable);
        if (delay > 0) {
            postDelayed(startRunnable, delay);
        } else {
            // A delay of zero or less still goes through the message queue instead of starting at
            // once.
            post(startRunnable);
        }
    }

    public final void cancelAnimations() {
        // Set before the sets are cancelled and ended so that their end listeners, which run on
        // end(), do not start the other half.
        stopped = true;

        if (hideAnimatorSet != null) {
            if (hideAnimatorSet.isRunning()) {
                hideAnimatorSet.cancel();
            }
            // Ending the set and each child pushes the animated properties to their final values;
            // the set is then dropped and rebuilt on the next start.
            hideAnimatorSet.end();
            for (Animator anim : hideAnimatorSet.getChildAnimations()) {
                anim.end();
            }
            hideAnimatorSet = null;
        }
        if (showAnimatorSet != null) {
            if (showAnimatorSet.isRunning()) {
                showAnimatorSet.cancel();
            }
            showAnimatorSet.end();
            for (Animator anim : showAnimatorSet.getChildAnimations()) {
                anim.end();
            }
            showAnimatorSet = null;
        }
        // Also drops a start that was posted but has not run yet.
        removeCallbacks(startRunnable);
    }

    public void startHideAnimation() {
        if (hideAnimatorSet == null) {
            // Mirrors the show half, and rotation always animates from 0 to 180, so each round
            // turns the shape half a circle from the same start angle.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(shapeView, "translationY", translationDistance, 0);
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(imageView, "scaleX", 1, 0.2f);
            ObjectAnimator anim4 = ObjectAnimator.ofFloat(shapeView, "rotation", 0, 180);
            hideAnimatorSet = new AnimatorSet();
            hideAnimatorSet.playTogether(anim1, anim4, anim3);
            hideAnimatorSet.setDuration(500);
            hideAnimatorSet.setInterpolator(new DecelerateInterpolator(1.2f));
            hideAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!stopped)
                        startShowAnimation();
                }
            });
        }
        hideAnimatorSet.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop and any pending start once the view leaves the window.
        cancelAnimations();
    }

    @Override
    public void onFinishInflate() {
        // Runs when this view is inflated from XML; starts with the configured delay if it is
        // already visible.
        super.onFinishInflate();
        if (getVisibility() == View.VISIBLE) {//正在显示
            scheduleShow(delay);
        }

    }

    @Override
    public void onVisibilityChanged(View v, int visibility) {
        super.onVisibilityChanged(v, visibility);
        if (visibility == GONE) {
            cancelAnimations();
        } else if (visibility == VISIBLE) {
            // Needs a parent; a grandparent that is a View must be visible. INVISIBLE neither cancels nor schedules.
            if (getParent() != null && (!(getParent().getParent() instanceof View)
                    || ((View) getParent().getParent()).getVisibility() == VISIBLE)) {
                //由不显示到显示
                scheduleShow(0);
            }
        }

    }

    /**
     * Affects only later scheduling; a start already posted keeps its old delay.
     */
    public void setDelay(int delay) {

        this.delay = delay;
    }

    @Override
    public void setVisibility(int visibility) {
        // Routed through setVisibilityDelayed so every visibility change made here applies the
        // configured delay.
        setVisibilityDelayed(visibility, delay);
    }
}
