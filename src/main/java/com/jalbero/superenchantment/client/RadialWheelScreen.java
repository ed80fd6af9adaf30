package com.jalbero.superenchantment.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Hold-and-release radial wheel: while the wheel's key (caps lock unless
 * rebound) is held, entries fan out by angle; releasing it casts the slice
 * under the cursor (a mouse click also casts). Escape merely closes without
 * casting. Game continues underneath (isPauseScreen == false).
 */
public class RadialWheelScreen extends Screen {

    // Geometry: the central dead zone selects nothing; slices fan clockwise
    // starting at 12 o'clock.
    private static final int OUTER = 96;
    private static final int INNER = 26;
    private static final double LABEL_RING = 68D;

    // Fixed palette.
    private static final int COLOR_DISC = 0x88101420;
    private static final int COLOR_RIM = 0x668FD8FF;
    private static final int COLOR_DIVIDER = 0x5560A0D0;
    private static final int COLOR_HOVER = 0x99FFB454;
    private static final int COLOR_TEXT = 0xFFD8E2F0;
    private static final int COLOR_TEXT_HOVER = 0xFFFFFFFF;

    private final List<RadialMenuHandler.Entry> entries;
    /**
     * Index of the slice under the cursor from the last render, or -1; tick() casts whatever this
     * holds when the wheel's key is released.
     */
    private int hovered = -1;

    public RadialWheelScreen(List<RadialMenuHandler.Entry> entries) {
        super(Component.translatable("screen.superenchantment.radial"));
        this.entries = entries;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // no vanilla background; render dims the world instead
    }

    @Override
    public void tick() {
        long handle = Minecraft.getInstance().getWindow().getWindow();
        // Releasing the wheel's key (caps lock unless rebound) casts the last hovered slice; with
        // the cursor in the dead zone or off the wheel, hovered is -1 and the wheel just closes.
        if (!InputConstants.isKeyDown(handle, OrbitKeyHandler.RADIAL_MENU.getKey().getValue())) {
            cast(hovered);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int n = entries.size();
        int cx = this.width / 2;
        int cy = this.height / 2;

        // Light full-screen dim, drawn in place of the vanilla background, which renderBackground
        // suppresses.
        guiGraphics.fill(0, 0, this.width, this.height, 0x33000000);

        // Backdrop disc + outer rim ring.
        fillDisc(guiGraphics, cx, cy, OUTER, COLOR_DISC);
        fillRing(guiGraphics, cx, cy, OUTER, OUTER - 2, COLOR_RIM);

        // Slice dividers at the half-step boundaries between entries.
        for (int i = 0; i < n; i++) {
            // Each divider sits half a slice past the slice centre. With n = 4 the centres are at
            // -90, 0, 90 and 180 degrees, and the dividers fall at -45, 45, 135 and 225.
            drawRay(guiGraphics, cx, cy, angleOf(i, n) + 180D / n, INNER, OUTER, COLOR_DIVIDER);
        }

        // Hover detection (cursor distance + angle sector) and its wedge.
        hovered = hitTest(mouseX, mouseY, cx, cy, n);
        if (hovered >= 0) {
            double mid = angleOf(hovered, n);
            // The wedge spans plus or minus half a slice around the centre. With n = 4 that is 90
            // degrees in total.
            fillWedge(guiGraphics, cx, cy, mid - 180D / n, mid + 180D / n, INNER, OUTER, COLOR_HOVER);
        }

        // Center dead zone.
        fillDisc(guiGraphics, cx, cy, INNER, 0xCC101828);

        // Labels on the mid radius of each slice.
        for (int i = 0; i < n; i++) {
            double rad = Math.toRadians(angleOf(i, n));
            int lx = (int) Math.round(cx + Math.cos(rad) * LABEL_RING);
            int ly = (int) Math.round(cy + Math.sin(rad) * LABEL_RING);
            int color = i == hovered ? COLOR_TEXT_HOVER : COLOR_TEXT;
            guiGraphics.drawCenteredString(this.font, entries.get(i).label(), lx, ly - 4, color);
        }

        guiGraphics.drawCenteredString(this.font,
                Component.translatable("screen.superenchantment.radial.hint"),
                cx, cy + OUTER + 12, 0xFFA8B0C0);

        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * @return slice index under (x, y), or -1 inside the dead zone / outside the
     *         wheel. {@code n <= 0} returns -1.
     */
    private int hitTest(int x, int y, int cx, int cy, int n) {
        if (n <= 0) return -1;
        double dx = x - cx;
        double dy = y - cy;
        double r = Math.sqrt(dx * dx + dy * dy);
        // Allows 10 px beyond the drawn rim, so a cursor slightly outside the disc still selects a
        // slice.
        if (r < INNER || r > OUTER + 10) return -1;
        // Screen y grows downward, so atan2 in screen space already runs clockwise, which matches
        // angleOf.
        double a = Math.toDegrees(Math.atan2(dy, dx));
        int best = -1;
        double bestDiff = Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            // Normalising to [-180, 180] lets a slice near 12 o'clock match a cursor angle that
            // wraps past -180.
            double diff = Math.abs(normalize(a - angleOf(i, n)));
            if (diff < bestDiff) {
                bestDiff = diff;
                best = i;
            }
        }
        return best;
    }

    /**
     * Slice 0 sits at 12 o'clock (-90 degrees) and each later slice is 360/n degrees further
     * clockwise. Callers must not pass n = 0.
     */
    private static double angleOf(int index, int n) {
        return -90D + index * (360D / n);
    }

    private static double normalize(double deg) {
        while (deg > 180D) deg -= 360D;
        while (deg < -180D) deg += 360D;
        return deg;
    }

    private void cast(int index) {
        // Close the wheel first, then run the chosen action.
        List<RadialMenuHandler.Entry> captured = this.entries;
        onClose();
        if (index >= 0 && index < captured.size()) {
            captured.get(index).action().run();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Any mouse button casts and closes the wheel, even on a miss, because cast(-1) still
        // closes.
        cast(hitTest((int) mouseX, (int) mouseY, this.width / 2, this.height / 2, entries.size()));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /** Filled circle of the given color (rows of horizontal spans). */
    private static void fillDisc(GuiGraphics gg, int cx, int cy, int radius, int color) {
        for (int dy = -radius; dy <= radius; dy++) {
            // Gives the half-width of the span at row dy. With radius 96 and dy = 0 it is 96, and
            // at dy = ±96 it is 0, a single pixel.
            int half = (int) Math.sqrt((double) radius * radius - (double) dy * dy);
            gg.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
        }
    }

    /** Annulus (outer - inner) of the given color. {@code inner <= 0} draws a disc. */
    private static void fillRing(GuiGraphics gg, int cx, int cy, int outer, int inner, int color) {
        if (inner < 0) inner = 0;
        for (int dy = -outer; dy <= outer; dy++) {
            int xo = (int) Math.sqrt((double) outer * outer - (double) dy * dy);
            // Rows at or beyond the inner radius have no hole, so each row is filled across its
            // full width.
            int xi = Math.abs(dy) >= inner ? 0 : (int) Math.sqrt((double) inner * inner - (double) dy * dy);
            gg.fill(cx - xo, cy + dy, cx - xi, cy + dy + 1, color);
            gg.fill(cx + xi, cy + dy, cx + xo + 1, cy + dy + 1, color);
        }
    }

    /** Dotted line (a dot every 3px) from radius {@code inner} to {@code outer} at {@code angleDeg}. */
    private static void drawRay(GuiGraphics gg, int cx, int cy, double angleDeg, int inner, int outer, int color) {
        double rad = Math.toRadians(angleDeg);
        double ca = Math.cos(rad);
        double sa = Math.sin(rad);
        for (int r = inner; r <= outer; r += 3) {
            int x = (int) Math.round(cx + ca * r);
            int y = (int) Math.round(cy + sa * r);
            gg.fill(x - 1, y - 1, x + 1, y + 1, color);
        }
    }

    /** Fills the hovered slice with dots along rays between two radii. */
    private static void fillWedge(GuiGraphics gg, int cx, int cy, double fromDeg, double toDeg,
                                  int inner, int outer, int color) {
        // One ray per 2 degrees of arc, with at least 6 rays. A 90-degree wedge gives 45 rays.
        int rays = Math.max(6, (int) Math.abs(toDeg - fromDeg) / 2);
        for (int i = 0; i <= rays; i++) {
            double angle = fromDeg + (toDeg - fromDeg) * i / rays;
            double rad = Math.toRadians(angle);
            double ca = Math.cos(rad);
            double sa = Math.sin(rad);
            for (int r = inner; r <= outer; r += 3) {
                int x = (int) Math.round(cx + ca * r);
                int y = (int) Math.round(cy + sa * r);
                gg.fill(x - 2, y - 2, x + 2, y + 2, color);
            }
        }
    }
}
