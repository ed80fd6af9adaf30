/*
 * Picks chat styles for this mod's special enchantment names: one path switch assigns a color, a
 * second marks some of them bold, and styleFor combines the two, returning null for anything else.
 * rainbowName separately recolors any text one character at a time.
 */
package com.jalbero.superenchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * 附魔名称样式：本 mod 的特殊附魔使用专属颜色（部分加粗），其余交给原版渲染。
 */
public final class EnchNames
{
	/** 诅咒附魔颜色。 */
	public static final ChatFormatting CURSE_COLOR = ChatFormatting.RED;
	/** 普通附魔颜色。 */
	public static final ChatFormatting NORMAL_COLOR = ChatFormatting.GRAY;

	private EnchNames() {}

	/**
	 * 特殊附魔的名称样式；返回 null 表示使用原版样式。
	 */
	public static Style styleFor(ResourceKey<Enchantment> key)
	{
		// Only the path is used, so an enchantment from any namespace with a matching path gets
		// the same style.
		String path = key.location().getPath();
		TextColor color = specialColor(path);
		if (color == null)
		{
			return null;
		}
		Style style = Style.EMPTY.withColor(color);
		// Bold is applied only after a color is found, so isBold alone never styles a path.
		if (isBold(path))
		{
			style = style.withBold(true);
		}
		return style;
	}

	/** 特殊附魔的颜色；null 表示不是特殊附魔。 */
	public static TextColor specialColor(String path)
	{
		return switch (path)
		{
			case "summon" -> TextColor.fromRgb(0xA020F0);
			case "activation" -> TextColor.fromRgb(0x55FF55);
			case "bloodthirst" -> TextColor.fromRgb(0xAA0000);
			case "bleeding_curse" -> TextColor.fromLegacyFormat(ChatFormatting.RED);
			case "super_armor" -> TextColor.fromRgb(0xFFAA00);
			case "echo" -> TextColor.fromRgb(0x000000);
			case "death_dash" -> TextColor.fromRgb(0xAA0000);
			case "iron_guardian" -> TextColor.fromRgb(0xD8D8D8);
			default -> null;
		};
	}

	/** 彩虹名称：逐字符按色相渐变着色并加粗。 */
	public static MutableComponent rainbowName(Component base)
	{
		String text = base.getString();
		MutableComponent out = Component.empty();
		int length = Math.max(1, text.length());
		for (int i = 0; i < text.length(); i++)
		{
			// Hue runs from 0 toward 1 across the text; for a 4-character name the hues are 0,
			// 0.25, 0.5 and 0.75.
			float hue = (float) i / length;
			int rgb = Mth.hsvToRgb(hue % 1.0F, 0.78F, 1.0F);
			out.append(Component.literal(String.valueOf(text.charAt(i))).withStyle(Style.EMPTY
					.withColor(TextColor.fromRgb(rgb))
					.withBold(true)));
		}
		return out;
	}

	public static boolean isBold(String path)
	{
		return switch (path)
		{
			case "super_armor", "death_dash", "echo", "iron_guardian" -> true;
			default -> false;
		};
	}
}
