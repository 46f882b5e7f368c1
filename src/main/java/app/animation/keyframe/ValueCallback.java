package app.animation.keyframe;

/**
 * Supplies a fixed value and records the start and end values it was asked for.
 *
 * @param <T> The type of the value.
 */
public class ValueCallback<T> {

  /**
   * Overwritten on every getValue call, so it only holds the values from the latest request.
   */
  public final FrameInfo<T> frameInfo = new FrameInfo<>();
  public T value = null;

  public ValueCallback(T value) {
    this.value = value;
  }

  /**
   * Stores the given start and end values and returns the fixed value.
   */
  public final T getValue(
      float startFrame, float endFrame, T startValue, T endValue,
      float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
    frameInfo.startValue = startValue;
    frameInfo.endValue = endValue;
    return value;
  }
}
