/*
 * Controls a ViewFlipper of route pages, its back and forward arrows, and an auto-flip label.
 * Pages are added under an index key, and two maps link index to view and view to index, so the
 * page listener can be told which index is showing. Auto-flip posts this Runnable to a Handler
 * every 6000 ms while the flipping flag is set. The listener classes call goForward, goBackward
 * and setAutoFlip, and touches on the flipper go to FlipTouchListener. The constructor expects to
 * find the label, arrows and flipper inside container.
 */
package com.brisania.whereismytrain;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RouteFlipper implements Runnable {

  /**
   * Kept in step with indexByView; addViewAt updates both maps, and clearViews empties both.
   */
  private Map viewsByIndex = new HashMap();
  private Map indexByView = new HashMap();

  ViewFlipper flipper;
  ImageView forwardButton;
  ImageView backButton;
  /**
   * Stored preference that also decides whether flipping restarts after manual navigation.
   */
  BooleanPref autoFlipPref;
  private Handler handler;
  /**
   * Guards the Handler, so at most one delayed flip is queued at a time.
   */
  private boolean flipping;
  private PageChangeListener pageListener;
  private Animation flipInAnim;
  private Animation flipOutAnim;
  private Animation flipInReverseAnim;
  private Animation flipOutReverseAnim;
  /**
   * Package-visible so FlipTouchListener can fade the arrows on touch; the animations' listeners
   * set the arrows' final visibility.
   */
  Animation fadeInAnim;
  Animation fadeOutAnim;
  
  private TextView flipToggleText;

  RouteFlipper(Context context, ViewGroup container, BooleanPref autoFlipPref) {
    this.autoFlipPref = autoFlipPref;
    handler = new Handler();
    flipping = false;
    pageListener = null;

    flipInAnim = AnimationUtils.loadAnimation(context, R.anim.flip_in);
    flipOutAnim = AnimationUtils.loadAnimation(context, R.anim.flip_out);
    flipInReverseAnim = AnimationUtils.loadAnimation(context, R.anim.flip_in_reverse);
    flipOutReverseAnim = AnimationUtils.loadAnimation(context, R.anim.flip_out_reverse);

    fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.fadein);
    fadeInAnim.setAnimationListener(
      new ShowArrowsListener(this));
    fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fadeout);
    fadeOutAnim.setAnimationListener(
      new HideArrowsListener(this));

    // The auto flip toggle
    flipToggleText = (TextView) container.findViewById(R.id.more_routes_text_bar);
    flipToggleText.setText(autoFlipPref.isEnabled() ? R.string.auto_flip : R.string.manual_flip);

    flipToggleText.setOnClickListener(new AutoFlipToggleListener(this));

    forwardButton = (ImageView) container.findViewById(R.id.go_forward);
    forwardButton.setOnClickListener(new ForwardClickListener(this));

    backButton = (ImageView) container.findViewById(R.id.go_backward);
    backButton.setOnClickListener(new BackwardClickListener(this));

    flipper = (ViewFlipper) container.findViewById(R.id.routes_eta_flipper);
    flipper.setInAnimation(flipInAnim);
    flipper.setOutAnimation(flipOutAnim);
    flipper.setOnTouchListener(new FlipTouchListener(this));
  }

  /**
   * Swaps in the reverse animations for this step only and restores the forward ones afterwards,
   * so timed flips keep animating forward.
   */
  final void goBackward() {
    flipper.setInAnimation(flipInReverseAnim);
    flipper.setOutAnimation(flipOutReverseAnim);
    flipper.showPrevious();
    if (pageListener != null) pageListener.onPageChanged((Integer) indexByView.get(flipper.getCurrentView()));

    // Restarting resets the 6 s delay, so the next timed flip comes a full interval after the
    // manual one; if the preference has been turned off, flipping just stops.
    if (isFlipping()) {
      stopFlipping();
      if (autoFlipPref.isEnabled()) startFlipping();
    }

    flipper.setInAnimation(flipInAnim);
    flipper.setOutAnimation(flipOutAnim);
  }

  private void showNextView() {
    flipper.showNext();
    if (pageListener != null) pageListener.onPageChanged((Integer) indexByView.get(flipper.getCurrentView()));
  }

  final void goForward() {
    flipper.setInAnimation(flipInAnim);
    flipper.setOutAnimation(flipOutAnim);
    showNextView();

    if (isFlipping()) {
      stopFlipping();
      if (autoFlipPref.isEnabled()) startFlipping();
    }
  }

  ViewFlipper getFlipper() {
    return this.flipper;
  }

  /**
   * Uses the current map size as the key, so pages added only through this method get keys 0, 1, 2
   * and so on.
   */
  void addView(View view) {
    addViewAt(view, viewsByIndex.size());
  }

  /**
   * Replaces any page already stored under index and appends the new view at the end of the
   * flipper, so display order follows insertion, not index.
   */
  void addViewAt(View view, Integer index) {
    View existing = (View) viewsByIndex.get(index);
    if (existing != null) flipper.removeView(existing);
    // Runs even when no page was stored; HashMap accepts the null key, so the call does nothing in
    // that case.
    indexByView.remove(existing);
    viewsByIndex.put(index, view);
    indexByView.put(view, index);
    flipper.addView(view);

    // On going from one page to two, the label was GONE. So auto-flip starts if wanted, and the
    // arrows flash once, fading in and then out, before HideArrowsAfterSetListener hides them.
    if (flipper.getChildCount() > 1) {
      if (flipToggleText.getVisibility() == View.GONE) {
        if (autoFlipPref.isEnabled()) startFlipping();
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(fadeInAnim);
        set.addAnimation(fadeOutAnim);
        set.setAnimationListener(new HideArrowsAfterSetListener(this));
        forwardButton.startAnimation(set);
        backButton.startAnimation(set);
      }
      flipToggleText.setVisibility(View.VISIBLE);
    } else {
      // A single page cannot flip, so the label is hidden and the listener receives this index
      // directly, because no flip will report it.
      if (isFlipping()) stopFlipping();
      flipToggleText.setVisibility(View.GONE);
      if (pageListener != null) pageListener.onPageChanged(index);
    }
  }

  /**
   * Saves the choice and updates the label. The timer starts only when there is more than one
   * page; in any other case stopFlipping runs, which does nothing if not flipping.
   */
  void setAutoFlip(boolean onoff) {
    autoFlipPref.setEnabled(onoff);
    flipToggleText.setText(autoFlipPref.isEnabled() ? R.string.auto_flip : R.string.manual_flip);
    if (flipper.getChildCount() > 1 && autoFlipPref.isEnabled() && !isFlipping()) {
        startFlipping();
    }
    else {
        stopFlipping();
    }
  }

  public boolean isFlipping() {
    return flipping;
  }

  public void startFlipping() {
    if (!flipping) {
      flipping = true;
      // The first flip comes 6 s after starting; run() reposts itself for the later ones.
      handler.postDelayed(this, 6000);
    }
  }

  public void stopFlipping() {
    if (flipping) {
      flipping = false;
      handler.removeCallbacks(this);
    }
  }

  /**
   * Resets to the empty state: both maps, the timer, all pages, the label and the arrows.
   */
  public void clearViews() {
    viewsByIndex.clear();
    indexByView.clear();
    if (isFlipping()) stopFlipping();
    flipper.removeAllViews();
    flipToggleText.setVisibility(View.GONE);
    forwardButton.setVisibility(View.INVISIBLE);
    backButton.setVisibility(View.INVISIBLE);
  }

  /**
   * Returns the map's live key set, so it reflects later adds and clears.
   */
  public Set getViewKeys() {
    return viewsByIndex.keySet();
  }

  @Override
  public void run() {
    showNextView();
    // Checked after the page changes, so a stopFlipping call made during the flip ends the loop
    // here.
    if (flipping) {
      // flip again in six seconds
      handler.postDelayed(this, 6000);
    }
  }
}
