/*
 * Pairs a stress with the screen Rect it covers and a start Point; the constructor stores the
 * three references as given.
 */
package com.misaza.reader.sdk;

import android.graphics.Point;
import android.graphics.Rect;

public class StressArea {
    public Stress stress;
    public Rect rect;
    public Point startPoint;

    public StressArea(Stress stress, Rect rect, Point startPoint) {
        this.stress = stress;
        this.rect = rect;
        this.startPoint = startPoint;
    }
}
