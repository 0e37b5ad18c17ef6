/*
 * Manages noise suppression, echo cancellation and gain control effects for one audio session. The
 * constructor queries the device's effect list once and records which of the three types are
 * supported. enableEffects lazily creates each requested and supported effect on the stored
 * session id and switches it on. release frees all three and nulls them, so a later enableEffects
 * creates fresh instances. Both public methods are synchronized on the instance because they share
 * the three effect fields.
 */
package com.netease.nrtc.voice.effect;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import java.util.UUID;

public final class AudioEffectHelper {
    /**
     * Type UUIDs compared against AudioEffect.Descriptor.type; each one gates one effect's support
     * flag in the constructor.
     */
    private static UUID agcTypeUuid = UUID.fromString("0a8abfe0-654c-11e0-ba26-0002a5d5c51b");
    private static UUID aecTypeUuid = UUID.fromString("7b491460-8d4d-11e0-bd61-0002a5d5c51b");
    private static UUID nsTypeUuid = UUID.fromString("58b4b260-8e06-11e0-aa8e-0002a5d5c51b");

    private NoiseSuppressor noiseSuppressor = null;
    private AcousticEchoCanceler echoCanceler = null;
    private AutomaticGainControl gainControl = null;

    private int audioSessionId;
    private boolean nsSupported = false;
    private boolean aecSupported = false;
    private boolean agcSupported = false;

    /**
     * Support flags are computed once here and never refreshed; the session id is kept for the
     * later create calls.
     */
    public AudioEffectHelper(int audioSessionId) {
        nsSupported = isEffectAvailable(nsTypeUuid);
        aecSupported = isEffectAvailable(aecTypeUuid);
        agcSupported = isEffectAvailable(agcTypeUuid);
        this.audioSessionId = audioSessionId;
    }

    /**
     * Returns true only when some descriptor from queryEffects has exactly this type; a null uuid,
     * a query that throws (printed, then ignored) or a null array all yield false, and null
     * entries are skipped.
     */
    private static boolean isEffectAvailable(UUID uuid) {
        if (uuid == null) {
            return false;
        }
        AudioEffect.Descriptor[] desc = null;
        try {
            desc = AudioEffect.queryEffects();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (desc == null) {
            return false;
        }
        for (int i = 0; i < desc.length; i++) {
            if (desc[i] != null && uuid.equals(desc[i].type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nulling each field after release lets enableEffects recreate the effect on a later call
     * instead of using a released instance.
     */
    public final synchronized void release() {
        if (echoCanceler != null) {
            echoCanceler.release();
            echoCanceler = null;
        }
        if (gainControl != null) {
            gainControl.release();
            gainControl = null;
        }
        if (noiseSuppressor != null) {
            noiseSuppressor.release();
            noiseSuppressor = null;
        }
    }

    /**
     * A false flag or unsupported type skips that effect and leaves any existing instance
     * untouched; each setEnabled failure is printed and swallowed so the remaining effects are
     * still processed.
     */
    public final synchronized void enableEffects(boolean enableNs, boolean enableAec, boolean enableAgc) {
        int id;

        //noiseSuppressor
        id = this.audioSessionId;
        if (enableNs && this.nsSupported) {
            if (this.noiseSuppressor == null) {
                // create can return null; the null check below then skips enabling, and the next
                // call retries creation.
                this.noiseSuppressor = NoiseSuppressor.create(id);
            }
            // Checking getEnabled first avoids a redundant setEnabled on an effect that is already
            // on.
            if (this.noiseSuppressor != null && !this.noiseSuppressor.getEnabled()) {
                try {
                    this.noiseSuppressor.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //echoCanceler
        id = this.audioSessionId;
        if (enableAec && this.aecSupported) {
            if (this.echoCanceler == null) {
                this.echoCanceler = AcousticEchoCanceler.create(id);
            }
            if (this.echoCanceler != null && !this.echoCanceler.getEnabled()) {
                try {
                    this.echoCanceler.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //gainControl
        id = this.audioSessionId;
        if (enableAgc && this.agcSupported) {
            if (this.gainControl == null) {
                this.gainControl = AutomaticGainControl.create(id);
            }
            if (this.gainControl != null && !this.gainControl.getEnabled()) {
                try {
                    this.gainControl.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
