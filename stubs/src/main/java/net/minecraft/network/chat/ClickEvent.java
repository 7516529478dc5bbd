// Stand-in for Minecraft's chat ClickEvent: an action and its value (neither is kept: chat prints no click events).
package net.minecraft.network.chat;

public record ClickEvent() {
    public ClickEvent(Action action, String value) { this(); }

    public enum Action { OPEN_URL }
}
