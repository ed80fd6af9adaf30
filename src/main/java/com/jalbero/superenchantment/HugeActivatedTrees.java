/*
 * Builds oversized trees of seven kinds, block by block, upward from a given position in a server
 * level. grow picks one builder per ActivatedTreeKind. Each builder lays a trunk of logs, often
 * offset by a bend that drifts with height, then adds branches that step sideways and climb, then
 * leaves through leafBlob, leafDisc, leafUmbrella or leafFlatPad. Every leaf goes through
 * setLeaves, which fills only air or replaceable blocks, while forced logs overwrite whatever is
 * there. The jungle builder records its logs and hands them to addVines last; the class keeps no
 * state, and all randomness comes from the passed RandomSource.
 */
package com.jalbero.superenchantment;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.MultifaceBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class HugeActivatedTrees {
	private HugeActivatedTrees() {
	}

	/**
	 * Every builder draws from the one RandomSource in a fixed order, so the same source state and
	 * position reproduce the same tree.
	 */
	public static void grow(ActivatedTreeKind kind, ServerLevel level, BlockPos pos, RandomSource random) {
		switch (kind) {
			case OAK -> growOak(level, pos, random);
			case SPRUCE -> growSpruce(level, pos, random);
			case BIRCH -> growBirch(level, pos, random);
			case JUNGLE -> growJungle(level, pos, random);
			case ACACIA -> growAcacia(level, pos, random);
			case DARK_OAK -> growDarkOak(level, pos, random);
			case CHERRY -> growCherry(level, pos, random);
		}
	}

	private static void growOak(ServerLevel level, BlockPos pos, RandomSource random) {
		int baseX = pos.getX();
		int baseY = pos.getY();
		int baseZ = pos.getZ();
		// Trunk height is 20 to 24; the branch, crown and cluster placement below all scale from
		// it.
		int trunkHeight = 20 + random.nextInt(5);

		// The ground row is a forced 3x3 pad centred on pos, so it overwrites soil and the
		// sapling.
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				setLog(level, new BlockPos(baseX + dx, baseY, baseZ + dz), ActivatedTreeKind.OAK, true);
			}
		}

		// The outer ring of the 5x5 square, 16 cells, each gets a root log with a 1 in 3 chance,
		// giving a ragged flare around the 3x3 base.
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				if (Math.abs(dx) <= 1 && Math.abs(dz) <= 1) {
					continue;
				}
				if (random.nextInt(3) == 0) {
					setLog(level, new BlockPos(baseX + dx, baseY, baseZ + dz), ActivatedTreeKind.OAK, true);
				}
			}
		}

		// Rows 1 and 2 stay straight and forced, because bending only starts at dy 3.
		for (int dy = 1; dy <= 2; dy++) {
			for (int dx = -1; dx <= 1; dx++) {
				for (int dz = -1; dz <= 1; dz++) {
					setLog(level, new BlockPos(baseX + dx, baseY + dy, baseZ + dz), ActivatedTreeKind.OAK, true);
				}
			}
		}

		int bendX = 0;
		int bendZ = 0;
		int lastBend = 0;
		for (int dy = 3; dy < trunkHeight; dy++) {
			// A bend needs 4 to 6 rows since the last one and must fall below three quarters of
			// the height; with trunkHeight 24, bends stop after dy 17. Each bend moves x and z by
			// -1, 0 or +1 and is held within ±2.
			if (dy - lastBend >= 4 + random.nextInt(3) && dy < trunkHeight * 3 / 4) {
				bendX = clamp(bendX + random.nextInt(3) - 1, -2, 2);
				bendZ = clamp(bendZ + random.nextInt(3) - 1, -2, 2);
				lastBend = dy;
			}
			int cx = baseX + bendX;
			int cz = baseZ + bendZ;
			int y = baseY + dy;

			// Section thresholds for trunkHeight 20: dy 3 to 10 are full 3x3, dy 11 to 16 drop a
			// corner, dy 17 to 19 are a single log.
			if (dy < trunkHeight * 0.55) {
				// full 3x3 trunk
				for (int dx = -1; dx <= 1; dx++) {
					for (int dz = -1; dz <= 1; dz++) {
						// Only rows below dy 5 are forced; higher rows keep any solid block
						// already in the way.
						setLog(level, new BlockPos(cx + dx, y, cz + dz), ActivatedTreeKind.OAK, dy < 5);
					}
				}
			} else if (dy < trunkHeight * 0.82) {
				// 3x3 trunk with one random corner left out
				int skipX = random.nextBoolean() ? -1 : 1;
				// The skipped corner is drawn again on each row, so the gaps do not line up into a
				// groove.
				int skipZ = random.nextBoolean() ? -1 : 1;
				for (int dx = -1; dx <= 1; dx++) {
					for (int dz = -1; dz <= 1; dz++) {
						if (dx == skipX && dz == skipZ) continue;
						setLog(level, new BlockPos(cx + dx, y, cz + dz), ActivatedTreeKind.OAK, false);
					}
				}
			} else {
				// 1x1 trunk top
				setLog(level, new BlockPos(cx, y, cz), ActivatedTreeKind.OAK, true);
			}
		}

		// topY is one block above the last trunk row and anchors the stacked crown.
		int topY = baseY + trunkHeight;
		int branchCount = 10 + random.nextInt(5);
		// The four horizontal directions; branches pick among them uniformly.
		Direction[] dirs = Direction.Plane.HORIZONTAL.stream().toArray(Direction[]::new);
		for (int i = 0; i < branchCount; i++) {
			// Branches start between 40% and 92% of the trunk height, for example rows 8 to 18
			// when trunkHeight is 20.
			int heightOffset = (int) (trunkHeight * (0.40 + random.nextDouble() * 0.52));
			// Every branch starts at the trunk's final bend offset, whatever offset the trunk had
			// at that branch height.
			int x = baseX + bendX;
			int z = baseZ + bendZ;
			int y = baseY + heightOffset;
			Direction dir = dirs[random.nextInt(dirs.length)];
			int length = 4 + random.nextInt(5);
			boolean curved = random.nextBoolean();
			// y rises on every even step, so a branch of length 8 climbs 4 blocks.
			for (int step = 1; step <= length; step++) {
				x += dir.getStepX();
				z += dir.getStepZ();
				if (step % 2 == 0) {
					y++; // continuous arc upward
				}
				// A curved branch turns at step length/2, for example step 3 when length is 7; the
				// new pick can repeat the old direction.
				if (curved && step == length / 2) {
					dir = dirs[random.nextInt(dirs.length)]; // change direction mid-branch
				}
				setLog(level, new BlockPos(x, y, z), ActivatedTreeKind.OAK, true);
			}
			leafBlob(level, new BlockPos(x, y + 1, z), 2 + random.nextInt(2), random, ActivatedTreeKind.OAK);
			// sub-branch
			if (random.nextInt(3) == 0) {
				Direction subDir = dirs[random.nextInt(dirs.length)];
				int sx = x, sz = z;
				int subLength = 2 + random.nextInt(3);
				for (int step = 1; step <= subLength; step++) {
					sx += subDir.getStepX();
					sz += subDir.getStepZ();
					if (step % 2 == 0) {
						y++;
					}
					setLog(level, new BlockPos(sx, y, sz), ActivatedTreeKind.OAK, true);
				}
				leafBlob(level, new BlockPos(sx, y + 1, sz), 1 + random.nextInt(2), random, ActivatedTreeKind.OAK);
			}
		}

		// Four blobs two rows apart with radii 6, 5, 4 and 2 taper the crown into a dome.
		int crownX = baseX + bendX;
		int crownZ = baseZ + bendZ;
		leafBlob(level, new BlockPos(crownX, topY, crownZ), 6, random, ActivatedTreeKind.OAK);
		leafBlob(level, new BlockPos(crownX, topY + 2, crownZ), 5, random, ActivatedTreeKind.OAK);
		leafBlob(level, new BlockPos(crownX, topY + 4, crownZ), 4, random, ActivatedTreeKind.OAK);
		leafBlob(level, new BlockPos(crownX, topY + 6, crownZ), 2, random, ActivatedTreeKind.OAK);

		// scattered leaf clusters on mid-upper trunk
		for (int i = 0; i < 12; i++) {
			// h ranges from trunkHeight/3 up to just under trunkHeight; a roll that lands within
			// one block of the crown axis is dropped, not redrawn, so there are at most 12
			// clusters.
			int h = trunkHeight / 3 + random.nextInt(trunkHeight * 2 / 3);
			int dx = random.nextInt(11) - 5;
			int dz = random.nextInt(11) - 5;
			if (Math.abs(dx) > 1 || Math.abs(dz) > 1) {
				leafBlob(level, new BlockPos(crownX + dx, baseY + h, crownZ + dz), 1 + random.nextInt(2), random, ActivatedTreeKind.OAK);
			}
		}

		setLog(level, pos, ActivatedTreeKind.OAK, true);
	}

	private static void growSpruce(ServerLevel level, BlockPos pos, RandomSource random) {
		int baseX = pos.getX();
		int baseY = pos.getY();
		int baseZ = pos.getZ();
		// Height is 56 to 70, cut back to leave 6 rows under the build limit for the top blob, but
		// never below 16; a base 14 rows below the limit gives maxHeight 8 and so height 16.
		int height = 56 + random.nextInt(15);
		int maxHeight = level.getMaxBuildHeight() - baseY - 6;
		if (height > maxHeight) {
			height = Math.max(16, maxHeight);
		}

		// These stay zero in this builder, so every leaf layer is centred on the straight trunk.
		int bendX = 0;
		int bendZ = 0;

		for (int dy = 0; dy < height; dy++) {
			int cx = baseX;
			int cz = baseZ;

			// The bottom 4 rows are a forced 3x3 base; every row above is a single forced log.
			if (dy < 4) {
				for (int dx = -1; dx <= 1; dx++) {
					for (int dz = -1; dz <= 1; dz++) {
						setLog(level, new BlockPos(cx + dx, baseY + dy, cz + dz), ActivatedTreeKind.SPRUCE, true);
					}
				}
			} else {
				setLog(level, new BlockPos(cx, baseY + dy, cz), ActivatedTreeKind.SPRUCE, true);
			}
		}

		// Leaf discs start at 30% of the height, one on every second row. The radius shrinks
		// linearly from 7 to 1: with height 60, leafStart is 18, and at dy 39 t is 0.5, giving
		// round(4.0) = 4.
		int leafStart = (int) (height * 0.3);
		for (int dy = leafStart; dy < height; dy += 2) {
			double t = (double) (dy - leafStart) / (height - leafStart);
			int radius = (int) Math.max(1L, Math.round(6.0 * (1.0 - t) + 1.0));
			leafDisc(level, baseX + bendX, baseY + dy, baseZ + bendZ, radius, random, ActivatedTreeKind.SPRUCE);
		}

		leafBlob(level, new BlockPos(baseX + bendX, baseY + height, baseZ + bendZ), 2, random, ActivatedTreeKind.SPRUCE);
	}

	private static void growBirch(ServerLevel level, BlockPos pos, RandomSource random) {
		int baseX = pos.getX();
		int baseY = pos.getY();
		int baseZ = pos.getZ();
		// Height 22 to 28; the trunk bends at dy 5, 11, 17 and so on while below 85% of the
		// height, each bend held within ±1.
		int height = 22 + random.nextInt(7);

		int bendX = 0;
		int bendZ = 0;

		for (int dy = 0; dy < height; dy++) {
			if (dy > 4 && dy % 6 == 5 && dy < height * 0.85) {
				bendX = clamp(bendX + random.nextInt(3) - 1, -1, 1);
				bendZ = clamp(bendZ + random.nextInt(3) - 1, -1, 1);
			}
			int cx = baseX + bendX;
			int cz = baseZ + bendZ;

			// The first two rows are a 2x2 block toward +x and +z of the current column, not
			// centred on it.
			if (dy < 2) {
				for (int dx = 0; dx <= 1; dx++) {
					for (int dz = 0; dz <= 1; dz++) {
						setLog(level, new BlockPos(cx + dx, baseY + dy, cz + dz), ActivatedTreeKind.BIRCH, true);
					}
				}
			} else {
				setLog(level, new BlockPos(cx, baseY + dy, cz), ActivatedTreeKind.BIRCH, true);
			}
		}

		int topX = baseX + bendX;
		int topZ = baseZ + bendZ;
		int topY = baseY + height;

		leafBlob(level, new BlockPos(topX, topY, topZ), 4, random, ActivatedTreeKind.BIRCH);
		leafBlob(level, new BlockPos(topX, topY + 2, topZ), 3, random, ActivatedTreeKind.BIRCH);
		leafBlob(level, new BlockPos(topX, topY + 4, topZ), 2, random, ActivatedTreeKind.BIRCH);

		// Up to four side clusters sit between 55% and 90% of the height; rolls that land within
		// one block of the axis are skipped.
		for (int i = 0; i < 4; i++) {
			int h = (int) (height * (0.55 + random.nextDouble() * 0.35));
			int dx = random.nextInt(7) - 3;
			int dz = random.nextInt(7) - 3;
			if (Math.abs(dx) > 1 || Math.abs(dz) > 1) {
				leafBlob(level, new BlockPos(topX + dx, baseY + h, topZ + dz), 1 + random.nextInt(2), random, ActivatedTreeKind.BIRCH);
			}
		}

		Direction[] dirs = Direction.Plane.HORIZONTAL.stream().toArray(Direction[]::new);
		int branches = 3 + random.nextInt(3);
		// 3 to 5 short branches of length 2 to 4 leave the top column between 60% and 90% of the
		// height, each ending in a radius 2 blob.
		for (int i = 0; i < branches; i++) {
			int h = (int) (height * (0.6 + random.nextDouble() * 0.3));
			Direction dir = dirs[random.nextInt(dirs.length)];
			int x = topX;
			int z = topZ;
			int y = baseY + h;
			int length = 2 + random.nextInt(3);
			for (int step = 1; step <= length; step++) {
				x += dir.getStepX();
				z += dir.getStepZ();
				if (step % 2 == 0) {
					y++;
				}
				setLog(level, new BlockPos(x, y, z), ActivatedTreeKind.BIRCH, true);
			}
			leafBlob(level, new BlockPos(x, y + 1, z), 2, random, ActivatedTreeKind.BIRCH);
		}
	}

	private static void growCherry(ServerLevel level, BlockPos pos, RandomSource random) {
		int baseX = pos.getX();
		int baseY = pos.getY();
		int baseZ = pos.getZ();
		// Height 18 to 24; the trunk bends at dy 7, 11, 15 and so on with no upper cutoff,
		// drifting up to ±3, which lets the top lean further than the birch.
		int height = 18 + random.nextInt(7);

		int bendX = 0;
		int bendZ = 0;

		for (int dy = 0; dy < height; dy++) {
			if (dy > 3 && dy % 4 == 3) {
				bendX = clamp(bendX + random.nextInt(3) - 1, -3, 3);
				bendZ = clamp(bendZ + random.nextInt(3) - 1, -3, 3);
			}
			int cx = baseX + bendX;
			int cz = baseZ + bendZ;

			if (dy < 2) {
				for (int dx = 0; dx <= 1; dx++) {
					for (int dz = 0; dz <= 1; dz++) {
						setLog(level, new BlockPos(cx + dx, baseY + dy, cz + dz), ActivatedTreeKind.CHERRY, true);
					}
				}
			} else {
				setLog(level, new BlockPos(cx, baseY + dy, cz), ActivatedTreeKind.CHERRY, true);
			}
		}

		int topX = baseX + bendX;
		int topZ = baseZ + bendZ;
		int topY = baseY + height;

		Direction[] dirs = Direction.Plane.HORIZONTAL.stream().toArray(Direction[]::new);
		// 4 to 6 branches start between 65% and 95% of the height and end in flat pads of radius 2
		// or 3; only radius 3 gets the extra radius 1 layer.
		int branches = 4 + random.nextInt(3);
		for (int i = 0; i < branches; i++) {
			int h = (int) (height * (0.65 + random.nextDouble() * 0.3));
			Direction dir = dirs[random.nextInt(dirs.length)];
			int x = topX;
			int z = topZ;
			int y = baseY + h;
			int len = 3 + random.nextInt(3);
			for (int step = 1; step <= len; step++) {
				x += dir.getStepX();
				z += dir.getStepZ();
				if (step % 2 == 0) {
					y++;
				}
				setLog(level, new BlockPos(x, y, z), ActivatedTreeKind.CHERRY, true);
			}
			leafFlatPad(level, x, y + 1, z, 2 + random.nextInt(2), random, ActivatedTreeKind.CHERRY);
		}

		// Each pad with radius 3 or more adds a smaller disc one row up, so radii 6, 5 and 3 fill
		// rows topY to topY+5 as 6, 4, 5, 3, 3, 1.
		leafFlatPad(level, topX, topY, topZ, 6, random, ActivatedTreeKind.CHERRY);
		leafFlatPad(level, topX, topY + 2, topZ, 5, random, ActivatedTreeKind.CHERRY);
		leafFlatPad(level, topX, topY + 4, topZ, 3, random, ActivatedTreeKind.CHERRY);
	}

	private static void growAcacia(ServerLevel level, BlockPos pos, RandomSource random) {
		int baseX = pos.getX();
		int baseY = pos.getY();
		int baseZ = pos.getZ();
		// Height 16 to 20, with a 2x2 trunk. On each odd row from 3 up to height-5, one axis is
		// nudged by ±1 and held within ±4, giving a zigzag lean; only the bottom two rows are
		// forced.
		int height = 16 + random.nextInt(5);

		int bendX = 0;
		int bendZ = 0;

		for (int dy = 0; dy < height; dy++) {
			if (dy > 2 && dy % 2 == 1 && dy < height - 4) {
				if (random.nextBoolean()) {
					bendX += random.nextBoolean() ? 1 : -1;
				} else {
					bendZ += random.nextBoolean() ? 1 : -1;
				}
				bendX = clamp(bendX, -4, 4);
				bendZ = clamp(bendZ, -4, 4);
			}

			int x = baseX + bendX;
			int z = baseZ + bendZ;
			int y = baseY + dy;

			for (int ex = 0; ex <= 1; ex++) {
				for (int ez = 0; ez <= 1; ez++) {
					setLog(level, new BlockPos(x + ex, y, z + ez), ActivatedTreeKind.ACACIA, dy < 2);
				}
			}
		}

		int topX = baseX + bendX;
		int topZ = baseZ + bendZ;
		int topY = baseY + height;

		Direction[] dirs = Direction.Plane.HORIZONTAL.stream().toArray(Direction[]::new);
		// 3 or 4 thick branches leave from the last trunk row and rise one block every 4 steps, so
		// a length of 12 climbs 3.
		int bigBranches = 3 + random.nextInt(2);
		for (int i = 0; i < bigBranches; i++) {
			Direction dir = dirs[random.nextInt(dirs.length)];
			int x = topX;
			int z = topZ;
			int y = topY - 1;

			int len = 8 + random.nextInt(5);
			for (int step = 1; step <= len; step++) {
				x += dir.getStepX();
				z += dir.getStepZ();
				if (step % 4 == 0) {
					y++;
				}
				for (int ex = 0; ex <= 1; ex++) {
					for (int ez = 0; ez <= 1; ez++) {
						setLog(level, new BlockPos(x + ex, y, z + ez), ActivatedTreeKind.ACACIA, true);
					}
				}
			}

			// Each big branch ends in an umbrella of radius 5 or 6 with 2 shrinking layers above
			// it.
			leafUmbrella(level, x, y + 1, z, 5 + random.nextInt(2), 2, random, ActivatedTreeKind.ACACIA);
		}

		// The central canopy has radius 7 or 8 and 3 layers; radius 7 gives discs of 7, 5, 3 and
		// 1.
		leafUmbrella(level, topX, topY, topZ, 7 + random.nextInt(2), 3, random, ActivatedTreeKind.ACACIA);

		// Flat thin branches two rows below topY; the blob is centred on the last log, which
		// setLeaves leaves in place because logs are not replaceable.
		int branches = 2 + random.nextInt(3);
		for (int i = 0; i < branches; i++) {
			Direction dir = dirs[random.nextInt(dirs.length)];
			int x = topX;
			int z = topZ;
			int y = topY - 2;
			int length = 3 + random.nextInt(3);
			for (int step = 1; step <= length; step++) {
				x += dir.getStepX();
				z += dir.getStepZ();
				setLog(level, new BlockPos(x, y, z), ActivatedTreeKind.ACACIA, true);
			}
			leafBlob(level, new BlockPos(x, y, z), 2, random, ActivatedTreeKind.ACACIA);
		}
	}

	private static void growDarkOak(ServerLevel level, BlockPos pos, RandomSource random) {
		int baseX = pos.getX();
		int baseY = pos.getY();
		int baseZ = pos.getZ();
		// The fixed 4x4 trunk spans offsets -1 to 2 on each axis; only the bottom two rows are
		// forced.
		int height = 20;

		for (int dy = 0; dy < height; dy++) {
			for (int dx = -1; dx <= 2; dx++) {
				for (int dz = -1; dz <= 2; dz++) {
					setLog(level, new BlockPos(baseX + dx, baseY + dy, baseZ + dz), ActivatedTreeKind.DARK_OAK, dy < 2);
				}
			}
		}

		int topY = baseY + height;
		Direction[] dirs = Direction.Plane.HORIZONTAL.stream().toArray(Direction[]::new);
		int branches = 3 + random.nextInt(3);
		for (int i = 0; i < branches; i++) {
			Direction dir = dirs[random.nextInt(dirs.length)];
			int x = baseX;
			int z = baseZ;
			// Branches start 2 to 4 rows below topY at the trunk origin and are drawn 2x2 thick,
			// climbing one block every second step.
			int y = topY - 2 - random.nextInt(3);
			int len = 3 + random.nextInt(3);
			for (int step = 1; step <= len; step++) {
				x += dir.getStepX();
				z += dir.getStepZ();
				if (step % 2 == 0) {
					y++;
				}
				for (int ex = 0; ex <= 1; ex++) {
					for (int ez = 0; ez <= 1; ez++) {
						setLog(level, new BlockPos(x + ex, y, z + ez), ActivatedTreeKind.DARK_OAK, true);
					}
				}
			}
			leafBlob(level, new BlockPos(x, y + 1, z), 3, random, ActivatedTreeKind.DARK_OAK);
		}

		leafBlob(level, new BlockPos(baseX, topY, baseZ), 6, random, ActivatedTreeKind.DARK_OAK);
		leafBlob(level, new BlockPos(baseX, topY + 2, baseZ), 5, random, ActivatedTreeKind.DARK_OAK);
		leafBlob(level, new BlockPos(baseX, topY + 4, baseZ), 3, random, ActivatedTreeKind.DARK_OAK);
	}

	private static void growJungle(ServerLevel level, BlockPos pos, RandomSource random) {
		int baseX = pos.getX();
		int baseY = pos.getY();
		int baseZ = pos.getZ();
		// Height is 116 to 124, cut back to leave 26 rows under the build limit for the tiered
		// crown, but never below 40.
		int height = 116 + random.nextInt(9);
		int maxHeight = level.getMaxBuildHeight() - baseY - 26;
		if (height > maxHeight) {
			height = Math.max(40, maxHeight);
		}

		// Insertion order fixes the order addVines walks the logs, and so which random draw each
		// face gets; positions placed twice are kept once.
		Set<BlockPos> logs = new LinkedHashSet<>();
		for (int dy = 0; dy < height; dy++) {
			// The 6x6 trunk spans offsets -3 to 2, so it is off-centre toward negative x and z.
			for (int dx = -3; dx <= 2; dx++) {
				for (int dz = -3; dz <= 2; dz++) {
					BlockPos p = new BlockPos(baseX + dx, baseY + dy, baseZ + dz);
					// Only logs actually placed are recorded; an unforced log blocked by a solid
					// block gets no vines.
					if (placeLog(level, p, ActivatedTreeKind.JUNGLE, dy < 2)) {
						logs.add(p);
					}
				}
			}
		}

		Direction[] dirs = Direction.Plane.HORIZONTAL.stream().toArray(Direction[]::new);

		// === Long wandering branches from the upper trunk ===
		int branchCount = 18 + random.nextInt(10);
		for (int i = 0; i < branchCount; i++) {
			// minBranchHeight is height-10 held between 8 and 40. With height 120, offsets run
			// from 40 to 109 and are capped at 112. With height 40, the range collapses to 30, and
			// Math.max(1, ...) keeps nextInt from receiving 0.
			int minBranchHeight = Math.min(40, Math.max(8, height - 10));
			int heightOffset = minBranchHeight + random.nextInt(Math.max(1, height - 10 - minBranchHeight));
			heightOffset = Math.min(heightOffset, height - 8);

			Direction dir = dirs[random.nextInt(dirs.length)];
			// Length 18 to 51. rise is -1, 0, 1 or 2 and is applied every third step, so a branch
			// may sink, run level or climb.
			int len = 18 + random.nextInt(34);
			int rise = random.nextInt(4) - 1;

			// Branches start three blocks out along their first direction, near the trunk's edge.
			int x = baseX + dir.getStepX() * 3;
			int z = baseZ + dir.getStepZ() * 3;
			int y = baseY + heightOffset;

			Direction current = dir;
			for (int step = 1; step <= len; step++) {
				x += current.getStepX();
				z += current.getStepZ();
				if (step % 3 == 0) {
					y += rise;
				}
				// Each step has a 1 in 5 chance to pick a new direction, which takes effect on the
				// next step.
				if (random.nextInt(5) == 0) {
					current = dirs[random.nextInt(dirs.length)];
				}
				// The first third of the branch is 4 blocks wide, using offsets -2 to 1; the rest
				// is 3 wide, using -1 to 1.
				int thickness = step < len / 3 ? 4 : 3;
				int half = thickness / 2;
				for (int ex = -half; ex <= thickness - 1 - half; ex++) {
					for (int ez = -half; ez <= thickness - 1 - half; ez++) {
						BlockPos p = new BlockPos(x + ex, y, z + ez);
						if (placeLog(level, p, ActivatedTreeKind.JUNGLE, true)) {
							logs.add(p);
						}
					}
				}
				if (step > 4 && random.nextInt(3) == 0) {
					leafBlob(level, new BlockPos(x, y + 2, z), 3 + random.nextInt(3), random, ActivatedTreeKind.JUNGLE);
				}
			}
			leafUmbrella(level, x, y + 1, z, 8 + random.nextInt(5), 3 + random.nextInt(2), random, ActivatedTreeKind.JUNGLE);

			// Each large branch has a chance to fork once into a smaller secondary branch.
			if (random.nextInt(3) == 0) {
				Direction subDir = dirs[random.nextInt(dirs.length)];
				// The fork starts 60% of the way from the trunk axis to the branch tip, len/3 rows
				// below the tip; a tip 30 blocks east with len 30 gives a start 18 east and 10
				// lower.
				int sx = baseX + (int) Math.round((x - baseX) * 0.6);
				int sz = baseZ + (int) Math.round((z - baseZ) * 0.6);
				int sy = y - len / 3;
				int subLen = 12 + random.nextInt(13);
				for (int step = 1; step <= subLen; step++) {
					sx += subDir.getStepX();
					sz += subDir.getStepZ();
					if (step % 2 == 0) {
						sy++;
					}
					for (int ex = 0; ex <= 1; ex++) {
						for (int ez = 0; ez <= 1; ez++) {
							BlockPos p = new BlockPos(sx + ex, sy, sz + ez);
							if (placeLog(level, p, ActivatedTreeKind.JUNGLE, true)) {
								logs.add(p);
							}
						}
					}
					if (step > 3 && random.nextInt(4) == 0) {
						leafBlob(level, new BlockPos(sx, sy + 2, sz), 3 + random.nextInt(2), random, ActivatedTreeKind.JUNGLE);
					}
				}
				leafUmbrella(level, sx, sy + 1, sz, 7 + random.nextInt(4), 3, random, ActivatedTreeKind.JUNGLE);
			}
		}

		// === Three-tier crown ===
		int topY = baseY + height;
		// Centred at -1,-1 to sit over the middle of the off-centre trunk. The three tiers, with
		// radii 20, 14 and 8, start 6 and then 5 rows apart.
		leafUmbrella(level, baseX - 1, topY, baseZ - 1, 20, 5, random, ActivatedTreeKind.JUNGLE);
		leafUmbrella(level, baseX - 1, topY + 6, baseZ - 1, 14, 4, random, ActivatedTreeKind.JUNGLE);
		leafUmbrella(level, baseX - 1, topY + 11, baseZ - 1, 8, 3, random, ActivatedTreeKind.JUNGLE);

		// Vines come last so they only take cells still empty after every log and leaf is placed.
		addVines(level, logs, random, baseY);
	}

	private static void addVines(ServerLevel level, Set<BlockPos> logs, RandomSource random, int baseY) {
		final double vineChance = 0.95;
		final double lichenRatio = 0.10;
		final double rootLichenRatio = 0.20;
		final int rootHeight = 20;

		for (BlockPos log : logs) {
			for (Direction dir : Direction.Plane.HORIZONTAL) {
				BlockPos side = log.relative(dir);
				if (!canReplace(level.getBlockState(side))) continue;
				if (random.nextDouble() >= vineChance) continue;

				// Faces in the lowest 20 rows of the tree get lichen 20% of the time, higher faces
				// 10%; all other accepted faces get a vine.
				double ratio = (log.getY() - baseY) < rootHeight ? rootLichenRatio : lichenRatio;
				if (random.nextDouble() < ratio) {
					// The face property uses the opposite direction so the lichen or vine clings
					// to the log behind it. Flag 2 sends the change to clients without neighbour
					// updates.
					BooleanProperty faceProp = MultifaceBlock.getFaceProperty(dir.getOpposite());
					level.setBlock(side, Blocks.GLOW_LICHEN.defaultBlockState()
						.setValue(faceProp, true), 2);
					continue;
				}

				BooleanProperty prop = VineBlock.getPropertyForFace(dir.getOpposite());
				level.setBlock(side, Blocks.VINE.defaultBlockState().setValue(prop, true), 2);
				// Half the vines hang 1 to 3 more blocks, stopping at the first cell that is not
				// replaceable.
				if (random.nextBoolean()) {
					BlockPos down = side.below();
					int len = 1 + random.nextInt(3);
					for (int i = 0; i < len && canReplace(level.getBlockState(down)); i++) {
						level.setBlock(down, Blocks.VINE.defaultBlockState().setValue(prop, true), 2);
						down = down.below();
					}
				}
			}
		}
	}

	/**
	 * Same rule as setLog, but reports whether the log was placed, so only real placements are
	 * recorded for vines.
	 */
	private static boolean placeLog(ServerLevel level, BlockPos pos, ActivatedTreeKind kind, boolean force) {
		BlockState state = level.getBlockState(pos);
		if (force || canReplace(state)) {
			level.setBlock(pos, kind.getLog().defaultBlockState(), Block.UPDATE_ALL);
			return true;
		}
		return false;
	}

	private static void leafUmbrella(ServerLevel level, int cx, int cy, int cz, int radius, int layers, RandomSource random, ActivatedTreeKind kind) {
		leafDisc(level, cx, cy, cz, radius, random, kind);
		for (int i = 1; i <= layers; i++) {
			// Each layer shrinks the radius by 2 with a floor of 1; radius 20 with 5 layers gives
			// 20, 18, 16, 14, 12 and 10.
			int r = Math.max(1, radius - i * 2);
			leafDisc(level, cx, cy + i, cz, r, random, kind);
		}
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * force writes the log over any block, which the builders use for bases and branches; without
	 * force, an existing solid block is kept.
	 */
	private static void setLog(ServerLevel level, BlockPos pos, ActivatedTreeKind kind, boolean force) {
		BlockState state = level.getBlockState(pos);
		if (force || canReplace(state)) {
			level.setBlock(pos, kind.getLog().defaultBlockState(), Block.UPDATE_ALL);
		}
	}

	private static void setLeaves(ServerLevel level, BlockPos pos, ActivatedTreeKind kind) {
		if (canReplace(level.getBlockState(pos))) {
			// Leaves are marked persistent so they do not decay when far from a log.
			BlockState leaves = kind.getLeaves().defaultBlockState().setValue(LeavesBlock.PERSISTENT, Boolean.TRUE);
			level.setBlock(pos, leaves, Block.UPDATE_ALL);
		}
	}

	private static void leafBlob(ServerLevel level, BlockPos center, int radius, RandomSource random, ActivatedTreeKind kind) {
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dy = -radius; dy <= radius; dy++) {
				for (int dz = -radius; dz <= radius; dz++) {
					// dy² is weighted by 1.2 to squash the sphere vertically: with radius 2, dy =
					// ±2 gives 4.8 > 4, so the blob reaches only one row up and down.
					double distSq = dx * dx + dy * dy * 1.2 + dz * dz;
					if (distSq > radius * radius) {
						continue;
					}
					// Cells in the outer shell, past (radius-1)², are dropped 1 time in 3 for a
					// ragged edge; with radius 1, every cell but the centre is in the shell.
					if (distSq > (radius - 1) * (radius - 1) && random.nextInt(3) == 0) {
						continue;
					}
					setLeaves(level, center.offset(dx, dy, dz), kind);
				}
			}
		}
	}

	private static void leafDisc(ServerLevel level, int cx, int y, int cz, int radius, RandomSource random, ActivatedTreeKind kind) {
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dz = -radius; dz <= radius; dz++) {
				// The same circle test in one plane; radius 1 gives a plus shape whose four arms
				// each survive 2 times in 3.
				double distSq = dx * dx + dz * dz;
				if (distSq > radius * radius) {
					continue;
				}
				if (distSq > (radius - 1) * (radius - 1) && random.nextInt(3) == 0) {
					continue;
				}
				setLeaves(level, new BlockPos(cx + dx, y, cz + dz), kind);
			}
		}
	}

	private static void leafFlatPad(ServerLevel level, int cx, int cy, int cz, int radius, RandomSource random, ActivatedTreeKind kind) {
		leafDisc(level, cx, cy, cz, radius, random, kind);
		if (radius >= 3) {
			leafDisc(level, cx, cy + 1, cz, Math.max(1, radius - 2), random, kind);
		}
	}

	private static boolean canReplace(BlockState state) {
		// Air, or blocks the state reports as replaceable, may be overwritten by leaves, unforced
		// logs and vines.
		return state.isAir() || state.canBeReplaced();
	}
}
