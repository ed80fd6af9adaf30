/*
 * Pairs each of seven vanilla tree types with its log and leaves blocks, and maps a log block back
 * to its pair.
 */
package com.jalbero.superenchantment;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/**
 * 原版 7 种树的原木/树叶配对，供强化树苗/强化巨树共用。
 */
public enum ActivatedTreeKind {
	OAK(Blocks.OAK_LOG, Blocks.OAK_LEAVES),
	SPRUCE(Blocks.SPRUCE_LOG, Blocks.SPRUCE_LEAVES),
	BIRCH(Blocks.BIRCH_LOG, Blocks.BIRCH_LEAVES),
	JUNGLE(Blocks.JUNGLE_LOG, Blocks.JUNGLE_LEAVES),
	ACACIA(Blocks.ACACIA_LOG, Blocks.ACACIA_LEAVES),
	DARK_OAK(Blocks.DARK_OAK_LOG, Blocks.DARK_OAK_LEAVES),
	CHERRY(Blocks.CHERRY_LOG, Blocks.CHERRY_LEAVES);

	private final Block log;
	private final Block leaves;

	ActivatedTreeKind(Block log, Block leaves) {
		this.log = log;
		this.leaves = leaves;
	}

	public Block getLog() { return log; }
	public Block getLeaves() { return leaves; }

	@Nullable
	public static ActivatedTreeKind fromLog(Block block) {
		// Scans the seven constants and compares by identity; a stripped log, a wood block or any
		// unlisted block yields null, so callers must check for null.
		for (ActivatedTreeKind kind : values()) {
			if (kind.log == block) {
				return kind;
			}
		}
		return null;
	}
}
