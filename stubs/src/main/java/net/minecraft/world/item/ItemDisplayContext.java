// Stand-in for Minecraft's ItemDisplayContext: where an item is drawn; the stand-in client draws only the held item.
package net.minecraft.world.item;

public enum ItemDisplayContext { FIRST_PERSON_RIGHT_HAND }
