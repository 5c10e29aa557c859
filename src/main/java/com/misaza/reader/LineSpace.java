package com.misaza.reader;

/**
 * The line spacings the settings offer; SettingPopup checks its choices by these values (60, 50,
 * 40, 15), and 40 is ConfigCoreService.DefaultLineSpace.
 */
public enum LineSpace {
    lineSpaceTooBig(60), lineSpaceBig(50), lineSpaceMiddle(40), lineSpaceNone(15);

    private final int value;

    LineSpace(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
