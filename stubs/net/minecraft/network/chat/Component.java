// Stand-in for Minecraft's chat text. The chat here is plain text, so styles are not kept.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Component {
    private final StringBuilder text;

    private Component(String text) {
        this.text = new StringBuilder(text);
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public Component withStyle(ChatFormatting style) {
        return this;
    }

    public Component append(Component sibling) {
        text.append(sibling.text);
        return this;
    }

    public String getString() {
        return text.toString();
    }
}
