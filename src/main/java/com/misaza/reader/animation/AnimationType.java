package com.misaza.reader.animation;

/**
 * Page-turn animations the settings offer. Its name is what PageTurningSharedPreferences keeps
 * (SettingPopup.getPageAnimationStr); getValue is what SharedUtils keeps as the row animation.
 */
public enum AnimationType {
    NoneAnimation(1), SlideAnimation(2), ScrollAnimation(3), CurlAnimation(4);

    private final int value;

    AnimationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
