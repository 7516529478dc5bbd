// Stand-in for GeckoLib 4's AnimationController: each step its handler says what to play; the animation is kept
// (nothing is interpolated or printed).
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation currentAnimation;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() { return name; }

    /** What the handler last set, or null when it stopped. */
    public RawAnimation getCurrentRawAnimation() { return currentAnimation; }

    public void setAnimation(RawAnimation animation) { currentAnimation = animation; }

    /** One step: asks the handler; STOP plays nothing. */
    public void process() {
        if (handler.handle(new AnimationState<>(this)) == PlayState.STOP) {
            currentAnimation = null;
        }
    }
}
