package app.animation.keyframe;

/**
 * Holds horizontal and vertical scale factors, defaulting to 1 each; toString prints them as
 * 2.0x0.5.
 */
public class ScaleXY {

  public float scaleX;
  public float scaleY;

  public ScaleXY() {
    this.scaleX = 1f;
    this.scaleY = 1f;
  }

  public ScaleXY(float scaleX, float scaleY) {
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  @Override
  public String toString() {
    return scaleX + "x" + scaleY;
  }
}
