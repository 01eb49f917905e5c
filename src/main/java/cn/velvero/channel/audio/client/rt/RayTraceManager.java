/*
 * Creates, on first use, one shared OpenAL auxiliary effect slot loaded with a reverb effect; a
 * zero slot field means it is not yet created.
 */
package cn.velvero.channel.audio.client.rt;

import org.lwjgl.openal.EXTEfx;

public class RayTraceManager {
    private static int slot;

    public static int getSlot() {
        if (slot == 0) {
            slot = EXTEfx.alGenAuxiliaryEffectSlots();
            int effect = EXTEfx.alGenEffects();
            EXTEfx.alEffecti(effect, EXTEfx.AL_EFFECT_TYPE, EXTEfx.AL_EFFECT_REVERB);
            EXTEfx.alAuxiliaryEffectSloti(slot, EXTEfx.AL_EFFECTSLOT_EFFECT, effect);
        }
        return slot;
    }
}
