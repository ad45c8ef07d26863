/*
 * An immutable tile rectangle with a scale. Unlike PooledTile, it is not pooled and does not
 * override equals or hashCode, so two instances with the same fields are still different keys.
 */
package app.main;

class TileRect {

    final int left;
    final int top;
    final int right;
    final int bottom;
    final int scale;

    TileRect(int left, int top, int right, int bottom, int scale) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.scale = scale;
    }

    @Override
    public String toString() {
        return "Tile{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", scale=" + scale +
                '}';
    }

}
