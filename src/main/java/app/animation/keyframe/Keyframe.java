/*
 * Holds a start and end value over a frame range of a Composition, with an optional Interpolator
 * between them. Start and end progress are worked out on first request from the composition's
 * start frame and duration, then cached in fields that use Float.MIN_VALUE to mean "not computed
 * yet". containsProgress checks a progress against those bounds. The single-value constructor sets
 * no composition, so its range is 0 to 1 and, with no interpolator, it counts as a hold.
 */
package app.animation.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import animation.Composition;

/**
 * A start and end value over a frame range, with an optional interpolator between them.
 */
public class Keyframe<T> {

  public final Composition composition;
  public final T           startValue;
  public T endValue;
  public final Interpolator interpolator;
  public final float        startFrame;
  public Float endFrame;
  public float        cachedStartValue   = -3.9876458E06F;
  public float        cachedEndValue     = -3.9876458E06F;
  public int          startColor         = 784923401;
  public int          endColor           = 784923401;
  public float        startProgress      = Float.MIN_VALUE;
  public float        endProgress        = Float.MIN_VALUE;
  public PointF       startPoint         = null;
  public PointF       endPoint           = null;

  public Keyframe(Composition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * With no composition, getStartProgress and getEndProgress return 0 and 1 straight away, so the
   * frames set here never enter a progress calculation.
   */
  public Keyframe(T value) {
    this.composition = null;
    this.startValue = value;
    this.endValue = value;
    this.interpolator = null;
    this.startFrame = Float.MIN_VALUE;
    this.endFrame = Float.MAX_VALUE;
  }

  public boolean containsProgress(float x) {
    // The range is half-open: a progress equal to the end progress is not contained.
    return x >= getStartProgress() && x < getEndProgress();
  }

  public float getStartProgress() {
    if (composition == null) {
      return 0f;
    }
    // The cache needs a composition, so this check comes after the null return above.
    if (startProgress == Float.MIN_VALUE) {
      // Example: composition start frame 0, duration 60 frames and startFrame 30 give (30 - 0) /
      // 60 = 0.5.
      startProgress = (startFrame - composition.startFrame) / composition.getDurationFrames();
    }
    return startProgress;
  }

  /**
   * Progress at which this keyframe ends; 1 when there is no end frame.
   */
  public float getEndProgress() {
    if (composition == null) {
      return 1f;
    }
    if (endProgress == Float.MIN_VALUE) {
      // A keyframe with no end frame runs to the end of the composition.
      if (endFrame == null) {
        endProgress = 1f;
      } else {
        // Example: startFrame 30, endFrame 45 and a duration of 60 give 15 / 60 = 0.25, so
        // endProgress is 0.5 + 0.25 = 0.75.
        float startToEndProgress = (endFrame - startFrame) / composition.getDurationFrames();
        endProgress =  getStartProgress() + startToEndProgress;
      }
    }
    return endProgress;
  }

  /**
   * @return {@code true} if there is only one value and no interpolation between values.
   */
  public boolean isHold() {
    return interpolator == null;
  }

  @Override
  public String toString() {
    return "Keyframe{" +
        "startValue=" + startValue +
        ", endValue=" + endValue +
        ", startFrame=" + startFrame +
        ", endFrame=" + endFrame +
        ", interpolator=" + interpolator +
        '}';
  }
}
