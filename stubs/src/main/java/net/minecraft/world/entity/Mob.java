// Stand-in for Minecraft's Mob: a living entity with AI that can be switched off.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private boolean noAi;

    protected Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }
}
