/*
 * Stand-in for a device's equalizer effect, on the test class path only: Robolectric's
 * ShadowEqualizer has five bands but a level range of [0, 0], no presets, and throws when a band
 * level or the current preset is read before being set. This shadow answers those reads as a
 * device's five-band equalizer does (levels -1500..1500 mB, all at 0; three presets). Values the
 * app sets are kept and read back by ShadowAudioEffect; a preset changes no band level here.
 * Registered for every test in src/test/resources/robolectric.properties (shadows=...).
 */
package com.valnelin.abbeymusicplayernew.host;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@Implements(Equalizer.class)
public class ShadowDeviceEqualizer extends ShadowEqualizer {

    /** Each band's frequency range in milliHertz. */
    private static final int[][] BANDS = {{30000, 120000}, {120000, 460000}, {460000, 1800000},
            {1800000, 7000000}, {7000000, 20000000}};
    private static final String[] PRESETS = {"Normal", "Rock", "Jazz"};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        int index = key.limit() >= 8 ? key.getInt(4) : 0;
        switch (key.getInt(0)) {
            case Equalizer.PARAM_LEVEL_RANGE:
                return shorts(-1500, 1500);
            case Equalizer.PARAM_BAND_LEVEL:
            case Equalizer.PARAM_CURRENT_PRESET:
                return shorts(0);
            case Equalizer.PARAM_BAND_FREQ_RANGE:
                return Optional.of(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder())
                        .putInt(0, BANDS[index][0]).putInt(4, BANDS[index][1]));
            case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                return shorts(PRESETS.length);
            case Equalizer.PARAM_GET_PRESET_NAME:
                return Optional.of(ByteBuffer.wrap((PRESETS[index] + "\0").getBytes()));
            default:
                return super.getDefaultParameter(parameter);
        }
    }

    private static Optional<ByteBuffer> shorts(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(2 * values.length).order(ByteOrder.nativeOrder());
        for (int i = 0; i < values.length; i++) {
            buffer.putShort(2 * i, (short) values[i]);
        }
        return Optional.of(buffer);
    }
}
