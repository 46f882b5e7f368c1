package animation;

/**
 * The frame range of an animation that keyframes measure their progress against.
 */
public class Composition {
    public final float startFrame;
    public final float endFrame;

    public Composition(float startFrame, float endFrame) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Zero when both frames are equal, so anything dividing by this needs a guard.
     */
    public float getDurationFrames() {
        return endFrame - startFrame;
    }
}
