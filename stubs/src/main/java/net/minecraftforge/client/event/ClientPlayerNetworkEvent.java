// Stand-in for Forge's ClientPlayerNetworkEvent: LoggingOut is fired when the client leaves the world.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
