// Stand-in game: the client half, present only when the game runs as a client (Dist.CLIENT).
package standin.game;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public interface ClientSide {
    /** FMLClientSetupEvent (running its enqueued work), RegisterRenderers, RegisterClientReloadListenersEvent, then one reload. */
    void load();

    void login(Player player);

    /** Fires ClientPlayerNetworkEvent.LoggingOut and forgets the player. */
    void logout();

    /** ClientTickEvent START and END on the Forge bus. */
    void tick();

    /** One GUI render (RenderGuiEvent.Post) and one render of each entity with its registered renderer. */
    void frame(Iterable<Entity> entities);

    /** Runs one resource reload over the classpath assets. */
    void reload();
}
