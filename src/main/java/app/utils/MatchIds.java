package app.utils;

/**
 * Hands out colours in turn from a palette, for letter avatars and match cards.
 */
public class MatchIds {

    public static final MatchIds DEFAULT = new MatchIds(0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D,
            0xFFBA68C8, 0xFF4DB6AC, 0xFFF06292, 0xFF7986CB);

    private final int[] colors;
    private int next;

    public MatchIds(int... colors) {
        this.colors = colors;
    }

    public synchronized int nextColor() {
        int color = colors[next];
        next = (next + 1) % colors.length;
        return color;
    }
}
