package app.animation.keyframe;

/**
 * The start and end values of the latest ValueCallback request.
 */
public class FrameInfo<T> {
  /**
   * Both fields are public and mutable, and null until a request sets them.
   */
  public T startValue;
  public T endValue;
}
