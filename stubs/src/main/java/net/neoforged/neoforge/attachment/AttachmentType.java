// Stand-in for NeoForge's AttachmentType: a kind of data attached to an entity, made on first use.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;

    public AttachmentType(Supplier<T> defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T create() {
        return defaultValue.get();
    }
}
