package com.netease.nrtc.voice.effect;

import android.app.Application;
import android.media.audiofx.AudioEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioEffect;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Switches on the voice effects the device offers for a call's audio session, and releases them.
 * The helper keeps its effects to itself, so the test reads them from its fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioEffectHelperTest {

    private static AudioEffect effect(AudioEffectHelper helper, String name) throws Exception {
        Field f = AudioEffectHelper.class.getDeclaredField(name);
        f.setAccessible(true);
        return (AudioEffect) f.get(helper);
    }

    private static void offer(java.util.UUID type, String uuid) {
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(type.toString(), uuid,
                AudioEffect.EFFECT_PRE_PROCESSING, "voice", "test"));
    }

    @Test
    public void enablesTheOfferedEffectsAndReleaseLetsFreshOnesBeMade() throws Exception {
        offer(AudioEffect.EFFECT_TYPE_NS, "11111111-0000-0000-0000-000000000001");
        offer(AudioEffect.EFFECT_TYPE_AEC, "11111111-0000-0000-0000-000000000002");
        AudioEffectHelper helper = new AudioEffectHelper(7);

        helper.enableEffects(true, true, true);

        AudioEffect ns = effect(helper, "noiseSuppressor");
        assertTrue(ns.getEnabled());
        assertTrue(effect(helper, "echoCanceler").getEnabled());
        assertNull(effect(helper, "gainControl"));

        helper.release();
        assertNull(effect(helper, "noiseSuppressor"));
        try {
            ns.getEnabled();
            fail("a released effect is no longer usable");
        } catch (IllegalStateException expected) {
        }
        helper.release();
        helper.enableEffects(true, true, true);
        assertNotNull(effect(helper, "noiseSuppressor"));
        assertNotSame(ns, effect(helper, "noiseSuppressor"));
        assertTrue(effect(helper, "noiseSuppressor").getEnabled());
    }

    @Test
    public void aDeviceWithoutEffectsGetsNone() throws Exception {
        AudioEffectHelper helper = new AudioEffectHelper(3);

        helper.enableEffects(true, true, true);

        assertNull(effect(helper, "noiseSuppressor"));
        assertNull(effect(helper, "echoCanceler"));
        assertNull(effect(helper, "gainControl"));
    }
}
