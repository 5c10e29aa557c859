/*
 * Adapts a Stress record to the AbstractTextStress type, exposing its id, number and the Stress
 * itself.
 */
package com.misaza.reader.service.stress;

import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.mark.AbstractTextStress;

public final class TextStress extends AbstractTextStress {
    public Stress stress;

    public TextStress(Stress stress) {
        this.stress = stress;
    }

    public Long getId() {
        return stress.getStressId();
    }

    public Long getNumber() {
        return stress.getNumber();
    }

    /**
     * Falls back to the start position when a stress has no recorded end.
     */
    private static Position endPosition(Stress stress) {
        Position endPosition = stress.textEnd;
        return endPosition == null ? stress.textStart : endPosition;
    }

    @Override
    public Stress getStress() {
        return stress;
    }
}
