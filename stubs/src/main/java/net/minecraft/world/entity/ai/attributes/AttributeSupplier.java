// Stand-in for Minecraft's AttributeSupplier: an entity type's attribute values.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) { this.values = Map.copyOf(values); }

    /** The attribute's value, or its default when the type did not set it. */
    public double m_22245_(Attribute attribute) { return values.getOrDefault(attribute, attribute.defaultValue()); }

    public static class Builder {
        private final Map<Attribute, Double> values = new HashMap<>();

        public Builder m_22268_(Attribute attribute, double value) { values.put(attribute, value); return this; }

        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); }
    }
}
