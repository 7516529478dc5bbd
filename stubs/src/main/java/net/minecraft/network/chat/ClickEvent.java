// Stand-in for Minecraft's chat ClickEvent: an action and its value.
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public enum Action { OPEN_URL }
}
