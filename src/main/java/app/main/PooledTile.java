/*
 * A mutable tile rectangle with a scale and a flag, recycled through one shared pool of up to 100
 * instances. obtain and obtainCopy take a free pooled instance when there is one and overwrite all
 * its fields, and recycle hands an instance back. Equality and hashing cover position and scale
 * but not the flag.
 */
package app.main;

import android.support.v4.util.Pools;

class PooledTile {

    private static final int POOL_SIZE = 100;

    private static final Pools.SynchronizedPool<PooledTile> POOL = new Pools.SynchronizedPool<>(POOL_SIZE);

    int left;
    int top;
    int right;
    int bottom;
    int scale;
    /**
     * equals and hashCode ignore this field, so two tiles that differ only here are the same map
     * or set key.
     */
    boolean flag = false;

    private PooledTile(int left, int top, int right, int bottom, int scale, boolean flag) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.scale = scale;
        this.flag = flag;
    }

    /**
     * A reused instance still holds its previous values, so every field, the flag included, is
     * overwritten here.
     */
    static PooledTile obtain(int left, int top, int right, int bottom, int scale, boolean flag) {
        PooledTile target = POOL.acquire();
        if (target == null) {
            target = new PooledTile(left, top, right, bottom, scale, flag);
        } else {
            target.left = left;
            target.top = top;
            target.right = right;
            target.bottom = bottom;
            target.scale = scale;
            target.flag = flag;
        }
        return target;
    }

    /**
     * Gives an independent instance with the same fields, so the original can be recycled without
     * affecting the copy.
     */
    static PooledTile obtainCopy(PooledTile tile) {
        return PooledTile.obtain(tile.left, tile.top, tile.right, tile.bottom, tile.scale, tile.flag);
    }

    /**
     * The caller must stop using the tile after this call. Once the pool holds 100 instances,
     * release returns false and the tile is simply dropped.
     */
    static void recycle(PooledTile tile) {
        POOL.release(tile);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PooledTile tile = (PooledTile) o;

        if (scale != tile.scale) return false;
        if (left != tile.left) return false;
        if (top != tile.top) return false;
        if (right != tile.right) return false;
        return bottom == tile.bottom;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 combination over the same five fields that equals
        // compares. This keeps equal tiles hashing alike when they are used as ArrayMap keys.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        result = 31 * result + scale;
        return result;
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
