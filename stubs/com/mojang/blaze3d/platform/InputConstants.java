// Stand-in for Minecraft's InputConstants: the kinds of key a KeyMapping is bound to.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }
}
