/*
 * Renders a large image as a grid of square region tiles decoded on background threads, with a
 * power-of-two sample size chosen from the current zoom so only the visible area is decoded, at
 * the detail it needs. updateRegion maps the view rectangle back into unrotated image space, snaps
 * it outward to the tile grid and publishes it through an atomic view state, and it starts one
 * long-running decode loop per RegionDecoder. draw walks that grid, paints tiles found in the
 * visible map or the LRU cache, fills holes from the previous scale's tiles and queues the missing
 * ones. Workers take queued tiles, decode them, hand results to the main looper and post
 * invalidates in batches. Bitmaps move between the visible map, the previous-scale map, the LRU
 * cache and an inBitmap pool, and recycle stops the workers and frees all of them.
 */
package app.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

public final class RegionTileDrawable extends Drawable {

  private static final String TAG = "BitmapRegionDecoder";
  //view {{
  private final List<RegionDecoder> regionDecoders;
  /**
   * Size of the decoded image before orientation is applied; all tile and region coordinates use
   * this unrotated space, and getIntrinsicWidth/Height swap it for rotations other than 0 and 180.
   */
  private final int mWidth; //orientation: 0
  private final int mHeight;
  private final int mOrientation;
  private boolean debugEnabled = false;
  private boolean rotated;
  /**
   * Both handlers post to the main looper: mHandler carries invalidates, OOM cleanup and rethrown
   * worker failures, while mainThreadPoster delivers decoded tiles into visibleTiles.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  private final AsyncHandler mainThreadPoster = new AsyncHandler(Looper.getMainLooper());
  //}}

  //transform {{
  private final Matrix mMatrix = new Matrix();
  private final Matrix inverseMatrix = new Matrix();
  /**
   * Screen area in unrotated image coordinates, filled by updateRegion through the inverse matrix;
   * it may extend past the image and is clamped before snapping to tiles.
   */
  private final RectF visibleRegion = new RectF();
  private final RectF viewRect = new RectF();
  /**
   * Rotates the image about the origin and shifts the rotated bounds back to start at (0,0); draw
   * concatenates it so tiles laid out in unrotated space appear rotated.
   */
  private final Matrix orientationMatrix = new Matrix();
  //}}

  //tile {{
  private final Paint mPaint = new Paint();
  private final Paint debugPaint = new Paint();
  private final Paint tileBorderPaint = new Paint();
  private final Paint overlayPaint = new Paint();
  private final Rect tileRect = new Rect();
  private final Matrix tileMatrix = new Matrix();
  /**
   * Side of a scale-1 tile in image pixels, 256 times a value from 1 to 4; -1 until
   * computeTileSize first runs, after which it does not change.
   */
  private int tileSize = -1;
  private final ExecutorService executor;
  /**
   * Snapped grid bounds and sample scale of the current view, replaced as a whole by updateRegion
   * so workers read bounds and scale from one object.
   */
  private final AtomicReference<TileRect> viewState = new AtomicReference<>();
  /**
   * Tiles waiting for decode; draw and the prefetch code add to it, and every decode loop blocks
   * on take.
   */
  private final BlockingQueue<PooledTile> tileQueue = new DedupQueue<>();
  private boolean useLruCache = false;
  private boolean usePrefetch = false;
  private boolean useInBitmap = false;
  /**
   * Non-null once workers are submitted; submitDecodeTasks uses it to submit only once, and
   * recycle cancels these futures.
   */
  private List<Future<?>> pendingFutures;
  /**
   * Decoded tiles for the current scale, keyed by tile bounds; the main-thread delivery only puts
   * tiles whose scale matches this map's scale.
   */
  private TileBitmapMap visibleTiles = null;
  /**
   * Tiles of the scale used before the last scale change, kept only to paint over holes until the
   * new scale's tiles arrive.
   */
  private TileBitmapMap previousTiles = null;
  /**
   * Created on the first view-rect change and sized in tile entries, not bytes, since TileCache
   * does not override sizeOf.
   */
  private LruCache<PooledTile, Bitmap> lruCache = null;
  private final CountingPool<Bitmap> inBitmapPool = new CountingPool<>(10);
  private Bitmap.Config decodeConfig = null;
  /**
   * Copies of tiles being decoded or on their way to the main thread; draw checks it so a tile in
   * progress is not queued again.
   */
  private final Set<PooledTile> decodingTiles = Collections.newSetFromMap(new ConcurrentHashMap<PooledTile, Boolean>());
  /**
   * A decoder enters this set when a worker claims it or when recycle reaches it first; whichever
   * adds it decides who recycles it, so each decoder is recycled at most once.
   */
  private final Set<RegionDecoder> startedDecoders = Collections.newSetFromMap(new ConcurrentHashMap<RegionDecoder, Boolean>());
  /**
   * Read by decode workers on their own threads, hence volatile; recycle sets it, and once true
   * every late decode result is freed.
   */
  private volatile boolean recycled = false;
  private volatile boolean disappearing = false;
  private final PerfTracker perfTracker = new PerfTracker();
  //}}

  private Runnable invalidateRunnable = new Runnable() {
    @Override
    public void run() {
      invalidateSelf();
      log("invalidateSelf");
    }
  };
  private TextPaint textPaint = new TextPaint();
  private Rect textBounds = new Rect();

  public RegionTileDrawable(@NonNull List<RegionDecoder> regionDecoders, int orientation, @NonNull Bitmap.Config config,
                            @NonNull ExecutorService executorService) {
    this.regionDecoders = new ArrayList<>(regionDecoders);
    // The first decoder's dimensions define the image, so an empty list fails here with
    // IndexOutOfBoundsException; the list is copied so later changes to the caller's list don't
    // change which decoders get workers.
    this.mWidth = this.regionDecoders.get(0).getWidth(); //orientation: 0
    this.mHeight = this.regionDecoders.get(0).getHeight();
    this.mOrientation = orientation;
    this.decodeConfig = config;
    this.executor = executorService;

    debugPaint.setColor(0x36FFFF00);
    tileBorderPaint.setColor(0x36FF0000);
    overlayPaint.setColor(0x360000FF);

    int rotation = mOrientation;
    if (rotation != 0) {
      // Example: a 400x300 image rotated 90 degrees maps to (-300,0)-(0,400); translating by
      // (300,0) moves it to (0,0)-(300,400).
      orientationMatrix.setRotate(rotation);
      RectF rectF = new RectF(0, 0, mWidth, mHeight);
      orientationMatrix.mapRect(rectF, rectF);
      orientationMatrix.postTranslate(-rectF.left, -rectF.top);
      rotated = true;
    }
  }

  /**
   * Picks the tile side once: the smaller of a quarter of the longer image side and half the
   * longer view side, counted in units of 256, rounded and kept between 1 and 4. Example: a
   * 4000x3000 image in a 1080x1920 view gives min(1000, 960) / 256 = 3.75, rounded to 4, so tiles
   * are 1024 pixels.
   */
  private void computeTileSize() {
    if (tileSize != -1) {
      return;
    }
    int value2 = Math.max(mWidth, mHeight);
    float value3 = Math.max(viewRect.width(), viewRect.height());
    //tile rect is 256 * scale, decode region will cost about 256 * 256 * 4 * scale * scale .
    int tileScaleValue = Math.max(1, Math.round(Math.min(value2 / 4.0f, value3 / 2.0f) / 256));
    tileScaleValue = Math.min(tileScaleValue, 4); //tilesize will not larger then 4x256
    if (tileScaleValue <= 0) {
      throw new IllegalArgumentException("tileScaleValue must > 0");
    }

    //check memory for tilesize
    if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 26) {
      // On these API levels bitmap pixels count against the Java heap, so the size drops one step
      // at a time while the estimated tile set does not fit in the free heap, and RGB_565 is used
      // if even 256-pixel tiles do not fit.
      long availableMemory = availableMemory();
      while (availableMemory < estimateBytes(tileScaleValue * 256, 4) && tileScaleValue - 1 >= 1) {
        tileScaleValue -= 1;
      }
      if (availableMemory < estimateBytes(tileScaleValue * 256, 4)) {
        log("current free memory " + availableMemory / 1024 / 1024 + " mb is < " + estimateBytes(tileScaleValue * 256, 4) / 1024 / 1024 + " mb, use RGB_565 to decode");
        if (decodeConfig == Bitmap.Config.ARGB_8888) {
          decodeConfig = Bitmap.Config.RGB_565; //use 565 for memory reason
        }
        if (availableMemory < estimateBytes(tileScaleValue * 256, 2)) {
          log("free memory is too small, even use RGB_565, will throw OOM");
        }
      }
      if (tileScaleValue <= 0) {
        throw new IllegalArgumentException("tileScaleValue must > 0");
      }
    }

    tileSize = 256 * tileScaleValue;
    log("Tile size " + tileSize);
  }

  /**
   * Estimates bytes for the tiles covering up to twice the view, plus one extra row and column.
   * Example: a 4000x3000 image, 1080x1920 view and 1024 tiles give a 2160x3000 region, so
   * (3+1)*(3+1) = 16 tiles * 1024*1024*4 bytes = 64 MB.
   */
  private long estimateBytes(int tileTargetSize, int bytes) {
    float regionAreaX = Math.min(getIntrinsicWidth(), 2 * viewRect.width());
    float regionAreaY = Math.min(getIntrinsicHeight(), 2 * viewRect.height());
    int xCountPerRegion = (int) Math.ceil(regionAreaX / tileTargetSize) + 1;
    int yCountPerRegion = (int) Math.ceil(regionAreaY / tileTargetSize) + 1;
    int countPerRegion = xCountPerRegion * yCountPerRegion;
    return countPerRegion * tileTargetSize * tileTargetSize * bytes;
  }

  /**
   * Heap this process can still obtain: the maximum heap minus what is in use now, including space
   * the runtime has not yet claimed.
   */
  private static long availableMemory() {
    final Runtime runtime = Runtime.getRuntime();
    final long used = runtime.totalMemory() - runtime.freeMemory();
    final long available = runtime.maxMemory() - used;
    return available;
  }

  public void setDebug(boolean value) {
    debugEnabled = value;
    invalidateSelf();
  }

  public void setUseInBitmap(boolean value) {
    if (useInBitmap == value) {
      return;
    }
    useInBitmap = value;
    if (!useInBitmap) {
      //release in-bitmap reuse pool, reduce memory.
      clearInBitmapPool();
    }
  }

  /**
   * Either cache option changes lruCacheSize, so an existing cache is resized at once.
   */
  public void setUseLruCache(boolean value) {
    if (useLruCache == value) {
      return;
    }
    useLruCache = value;
    if (lruCache != null) {
      lruCache.resize(lruCacheSize());
    }
  }

  public void setUsePrefetch(boolean value) {
    if (usePrefetch == value) {
      return;
    }
    usePrefetch = value;
    if (lruCache != null) {
      lruCache.resize(lruCacheSize());
    }
  }

  /**
   * Must run with the view's current matrices before draw, which reads viewState and visibleTiles
   * without null checks.
   */
  public void updateRegion(@NonNull Matrix supportMatrix,
                             @NonNull Matrix baseMatrix, @NonNull RectF viewRect,
                            @Nullable RectF viewFrustum) {
    // The full matrix maps unrotated image pixels to the screen; its inverse turns the visible
    // screen rect back into unrotated image coordinates.
    mMatrix.set(orientationMatrix);
    mMatrix.postConcat(supportMatrix);
    mMatrix.postConcat(baseMatrix);
    mMatrix.invert(this.inverseMatrix); //screen space to image rotated space
    if (viewFrustum != null) { //local viewpoint, get largest visible tile
      RectF tmpRect = new RectF(viewRect);
      boolean intersect = tmpRect.intersect(viewFrustum);
      if (intersect) {
        inverseMatrix.mapRect(visibleRegion, tmpRect); //map to [(0,0)-(mWidth,mHeight)]
      } else {
        // With no overlap the region is empty, the snapped grid collapses to zero width and no
        // tiles are drawn or queued.
        visibleRegion.set(0, 0, 0, 0);
      }
    } else {
      inverseMatrix.mapRect(visibleRegion, viewRect); //map to [(0,0)-(mWidth,mHeight)]
    }

    mMatrix.set(supportMatrix);
    mMatrix.postConcat(baseMatrix);
    float rotatedScale = MathUtil.getScale(mMatrix); //Scale without orientationCorrection
    int scale = 1;
    // Doubles the sample size until 0.5/scale falls below the display scale; the result becomes
    // inSampleSize. Example: display scale 0.3 gives 2 (0.5 >= 0.3, then 0.25 < 0.3), 0.1 gives 8,
    // and any scale above 0.5 gives 1.
    if (1.0f > rotatedScale) {
      while (0.5f / scale >= rotatedScale) {
        scale *= 2;
      }
    }

    // Tiles at this scale span tileSize*scale image pixels; the region is clamped to the image and
    // snapped outward to that grid. Example: tileSize 512, scale 2 and visible x 1500..3100 give
    // x1 = 1024 and x2 = 4096, which may pass mWidth; decodeTile clamps the decode rect.
    int currentTileSize = tileSize * scale;
    float visibleLeft = Math.min(Math.max(0.0f, visibleRegion.left), mWidth);
    float visibleTop = Math.min(Math.max(0.0f, visibleRegion.top), mHeight);
    float visibleRight = Math.max(Math.min(mWidth, visibleRegion.right), 0.0f);
    float visibleBottom = Math.max(Math.min(mHeight, visibleRegion.bottom), 0.0f);
    int x1 = (int) (Math.floor(visibleLeft / currentTileSize) * currentTileSize);
    int y1 = (int) (Math.floor(visibleTop / currentTileSize) * currentTileSize);
    int x2 = (int) (Math.ceil(visibleRight / currentTileSize) * currentTileSize);
    int y2 = (int) (Math.ceil(visibleBottom / currentTileSize) * currentTileSize);

    TileRect currentState = viewState.get();
    if (currentState == null || currentState.left != x1 || currentState.top != y1
        || currentState.right != x2 || currentState.bottom != y2 || currentState.scale != scale) {
      // On a scale change the current tiles become the previous set used to fill holes, after any
      // older previous set is freed, so only one past scale is kept.
      if (currentState == null || currentState.scale != scale) {
        clearPreviousTiles();
        previousTiles = visibleTiles;
        visibleTiles = new TileBitmapMap(scale);
      }
      viewState.set(new TileRect(x1, y1, x2, y2, scale));
    }

    // The LRU capacity depends on the view size, so a changed view resizes it; computeTileSize
    // runs first so lruCacheSize sees a set tileSize.
    if (!this.viewRect.equals(viewRect)) {
      this.viewRect.set(viewRect);
      computeTileSize();
      if (lruCache == null) {
        lruCache = new TileCache(lruCacheSize());
      } else {
        lruCache.resize(lruCacheSize());
      }
    }

    computeTileSize();
    // Workers are started only on the first call; later calls only change viewState, which the
    // running loops read.
    submitDecodeTasks();
  }

  /**
   * Takes ownership of both: a mutable tileSize-square bitmap goes back to the pool when reuse is
   * on and the pool accepts it, any other bitmap is recycled, and the tile key always returns to
   * its pool.
   */
  private void recycleTile(PooledTile tile, Bitmap bitmap) {
    if (useInBitmap && bitmap.isMutable() && bitmap.getWidth() == tileSize && bitmap.getHeight() == tileSize) {
      log("inBitmap try to recycle invisible Bitmap to pool " + bitmap.toString() + " tile " + tile.toString());
      if (inBitmapPool.release(bitmap)) {
        log("inBitmap recycle invisible Bitmap to pool success " + bitmap.toString() + " tile " + tile.toString());
      } else {
        log("inBitmap recycle invisible Bitmap to pool fail, call Bitmap recycle");
        bitmap.recycle();
      }
    } else {
      bitmap.recycle();
    }
    PooledTile.recycle(tile);
  }

  /**
   * Capacity in tiles: 1 with both options off, the whole image grid with prefetch, otherwise a
   * region twice the view. Example: a 2000x1500 image, tileSize 512 and prefetch give
   * (round(3.9)+1) * (round(2.9)+1) = 5*4 = 20.
   */
  private int lruCacheSize() {
    int currentNumber = 0;
    if (useLruCache == false && usePrefetch == false) {
      currentNumber = 1;
    } else {
      float regionAreaX = 0, regionAreaY = 0;
      if (usePrefetch) {
        regionAreaX = getIntrinsicWidth();
        regionAreaY = getIntrinsicHeight();
        currentNumber = Math.round(regionAreaX / (float) tileSize) + 1;
        currentNumber *= Math.round(regionAreaY / (float) tileSize) + 1;
      } else {
        regionAreaX = Math.min(getIntrinsicWidth(), 2 * viewRect.width());
        regionAreaY = Math.min(getIntrinsicHeight(), 2 * viewRect.height());
        currentNumber = Math.round(regionAreaX / (float) tileSize) + 1;
        currentNumber *= Math.round(regionAreaY / (float) tileSize) + 1;
      }
    }
    return currentNumber;
  }

  /**
   * Visible means the same scale and overlap with the snapped view rect; the comparisons are
   * strict, so tiles that only touch an edge do not count.
   */
  private static boolean isTileVisible(TileRect region, PooledTile tile) {
    final int l = region.left;
    final int t = region.top;
    final int r = region.right;
    final int b = region.bottom;
    final int scale = region.scale;
    return tile.scale == scale && tile.right > l && tile.bottom > t && tile.left < r && tile.top < b;
  }

  /**
   * One task per decoder; each loops until interrupted, so tasks beyond the executor's free
   * threads wait.
   */
  private void submitDecodeTasks() {
    if (pendingFutures != null) {
      return;
    }
    log("submit decode task");
    pendingFutures = new ArrayList<>();
    for (RegionDecoder regionDecoder : regionDecoders) {
      Future<?> future = executor.submit(new TileDecodeTask(regionDecoder));
      pendingFutures.add(future);
    }
  }

  /**
   * Returns a bitmap owned by the caller, or null on failure. A cached tile is taken out of the
   * LRU cache; otherwise the rect is clamped to the image and decoded with inSampleSize equal to
   * the tile scale, so a 1024 tile at scale 2 spans 2048 image pixels and decodes to 1024.
   */
  private Bitmap decodeTile(RegionDecoder decoder, PooledTile pooledTile, Rect rect, BitmapFactory.Options decodeOptions) {
    log("decode Tile " + pooledTile.toString());

    if (lruCache != null) {
      Bitmap bitmap = lruCache.remove(pooledTile);
      if (bitmap != null) {
        log("find tile from lrucache, return");
        return bitmap;
      }
    }

    Bitmap regionBitmap = null;
    rect.left = pooledTile.left;
    rect.top = pooledTile.top;
    rect.right = Math.min(mWidth, pooledTile.right); //compute from tile
    rect.bottom = Math.min(mHeight, pooledTile.bottom);

    decodeOptions.inSampleSize = pooledTile.scale;
    decodeOptions.inPreferredConfig = decodeConfig;
    // The options object is reused by this task across decodes, so each field set by an earlier
    // decode is reset here.
    decodeOptions.inMutable = false;
    decodeOptions.inBitmap = null;

    boolean decodeWithInBitmap = useInBitmap;
    // The rect spans tileSize*scale image pixels, so for example an unclamped scale-2 tile is
    // twice tileSize wide and decodes into a fresh bitmap, not a pooled one.
    decodeWithInBitmap = decodeWithInBitmap && rect.width() == tileSize && rect.height() == tileSize;
    if (decodeWithInBitmap) { //only full-size tiles reuse a pooled bitmap
      decodeOptions.inBitmap = acquireInBitmap(pooledTile, decodeOptions);
      if (decodeOptions.inBitmap != null) {
        decodeOptions.inMutable = true;
      }
    }

    try {
      regionBitmap = decoder.decodeRegion(rect, decodeOptions);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      releaseCacheOnOom();
    }
    if (regionBitmap != null) {
      log("decode Tile success " + regionBitmap.toString() + " tile " + pooledTile.toString());
      // A different bitmap came back, so the offered pool bitmap went unused and is freed.
      if (decodeWithInBitmap && decodeOptions.inBitmap != null && regionBitmap != decodeOptions.inBitmap) {
        decodeOptions.inBitmap.recycle();
        decodeOptions.inBitmap = null;
      }
    } else {
      log("decode Tile failed  tile " + pooledTile.toString());
      // A failed decode into a reused bitmap gets one more attempt into a newly allocated bitmap.
      if (decodeWithInBitmap) { //retry without inBitmap
        log("decode Tile failed, retry without inBitmap  tile " + pooledTile.toString());
        if (decodeOptions.inBitmap != null) {
          decodeOptions.inBitmap.recycle();
          decodeOptions.inBitmap = null;
        }
        try {
          regionBitmap = decoder.decodeRegion(rect, decodeOptions);
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
          releaseCacheOnOom();
        }
        if (regionBitmap != null) {
          log("decode Tile failed, retry without inBitmap success " + regionBitmap.toString() + " tile " + pooledTile.toString());
        } else {
          log("decode Tile failed, retry without inBitmap failed  tile " + pooledTile.toString());
        }
      }
    }

    return regionBitmap;
  }

  /**
   * Frees the pool at once on the calling worker, then clears previous tiles, the LRU cache and
   * the pool again from a runnable posted to the main looper.
   */
  private void releaseCacheOnOom() {
    clearInBitmapPool();
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        log("releaseCacheBecauseOfOOM");
        clearPreviousTiles();
        clearLruCache();
        clearInBitmapPool();
      }
    });
  }

  /**
   * Each task owns one decoder plus its own rect and options, so no decode state is shared between
   * workers.
   */
  class TileDecodeTask implements Runnable {
    final Rect rect = new Rect();
    final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    final RegionDecoder decoder;

    private TileDecodeTask(RegionDecoder decoder) {
      this.decoder = decoder;
    }

    public void run() {
      // A decoder is claimed once; a second task for it, or one that starts after recycle claimed
      // it, returns without decoding.
      if (!startedDecoders.add(decoder)) {
        return;
      }
      try {
        decodeLoop();
      } catch (final Throwable throwable) {
        // Rethrowing on the main looper makes a worker failure crash visibly instead of staying
        // inside the executor's future.
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            throw new RuntimeException(throwable);
          }
        });
      }
      // The loop ends only on interrupt or failure; if recycle ran, it could not claim this
      // decoder, so this worker frees it.
      if (recycled) {
        decoder.recycle();
      }
    }

    private void decodeLoop() {
      // Counts down delivered tiles; an invalidate is posted after each fourth delivery or when
      // the queue runs dry. Example: with 10 queued visible tiles the screen redraws after tiles
      // 4, 8 and 10.
      int loadedTileCount = 4;
      while (!Thread.currentThread().isInterrupted()) {
        final PooledTile tile;
        try {
          tile = tileQueue.take();
        } catch (InterruptedException e) {
          // take was interrupted, for example by Future.cancel(true); restoring the flag ends the
          // while loop.
          e.printStackTrace();
          Thread.currentThread().interrupt();
          continue;
        }

        if (disappearing) {
          log("TouchBaseImageView is in disappear animation, skip decode");
          continue;
        }

        TileRect currentState = viewState.get();
        // Prefetch tiles (flag set) are queued from outside the view, so they only need the
        // current scale; visible-area tiles must still overlap the current view.
        if (tile.flag && tile.scale != currentState.scale) {
          PooledTile.recycle(tile);
          continue;
        }
        if (!tile.flag && !isTileVisible(currentState, tile)) {
          log("before decode, tile is not in visible area or scale changed, skip");
          PooledTile.recycle(tile);
          continue;
        }

        // A copy marks the tile as in progress because the tile itself may go back to the pool
        // below; removal through the original tile relies on the set matching tiles by value.
        decodingTiles.add(PooledTile.obtainCopy(tile));

        Bitmap bitmap = decodeTile(decoder, tile, rect, decodeOptions);

        if (bitmap == null) {
          decodingTiles.remove(tile);
          PooledTile.recycle(tile);
        }

        // After recycle no bitmap may be stored, so a late result is freed here.
        if (recycled && bitmap != null) {
          bitmap.recycle();
          bitmap = null;
          decodingTiles.remove(tile);
          PooledTile.recycle(tile);
        }

        if (bitmap != null) {
          decodingTiles.remove(tile);
          // The view may have moved during the decode; an off-screen result goes to the LRU cache
          // if its scale is still current.
          if (!isTileVisible(viewState.get(), tile)) {
            log("after decode, tile is not in visible area or scale changed, recycle");
            retireTile(tile, bitmap);
          } else {
            // Re-marked as in progress until the main thread stores it, so a draw in between does
            // not queue it again.
            decodingTiles.add(PooledTile.obtainCopy(tile));
            final Bitmap bitmap_ = bitmap;
            mainThreadPoster.postAsync(new Runnable() {
              @Override
              public void run() {
                decodingTiles.remove(tile);
                if (recycled) {
                  PooledTile.recycle(tile);
                  bitmap_.recycle();
                } else {
                  // Stored only while the visible map still has this tile's scale and holds no
                  // bitmap for it; otherwise the bitmap goes to the pool or is freed.
                  if (visibleTiles != null && visibleTiles.scale == tile.scale && visibleTiles.tiles.get(tile) == null) {
                    visibleTiles.tiles.put(tile, bitmap_);
                  } else {
                    recycleTile(tile, bitmap_);
                  }
                }
              }
            });
            log("put Tile to tileMap" + tile.toString());
            loadedTileCount--;
          }
        }

        if (loadedTileCount > 0 && !tileQueue.isEmpty()) {
          continue;
        }

        mHandler.post(invalidateRunnable);
        loadedTileCount = 4;
      }
    }
  }

  /**
   * Debug timing per scale: the first draw at a scale records the start, the first later draw that
   * queued no tile records the end, and each duration is logged once.
   */
  class PerfTracker {
    private ArrayMap<Integer, FillTiming> fillTimings = new ArrayMap<>();

    private void startFill(int scale, long time) {
      FillTiming fillTiming = fillTimings.get(scale);
      if (fillTiming == null) {
        fillTiming = new FillTiming(time);
        fillTimings.put(scale, fillTiming);
      }
    }

    private void endFill(int scale, long time) {
      FillTiming fillTiming = fillTimings.get(scale);
      if (fillTiming != null && fillTiming.endTime == 0) {
        fillTiming.endTime = time;
      }
    }

    private void logFillTimings() {
      Set<Integer> keys = fillTimings.keySet();
      for (Integer scale : keys) {
        FillTiming fillTiming = fillTimings.get(scale);
        if (fillTiming.endTime != 0 && !fillTiming.reported) {
          log("performance scale " + scale + " fill cost " + (fillTiming.endTime - fillTiming.startTime));
          fillTiming.reported = true;
        }
      }
    }

    class FillTiming {
      final long startTime;
      long endTime;
      boolean reported = false;

      private FillTiming(long startTime) {
        this.startTime = startTime;
      }
    }
  }

  /**
   * LruCache calls entryRemoved on eviction, on remove and when put replaces a value: evicted
   * entries are recycled with their key, replaced bitmaps are freed, and a plain remove leaves the
   * bitmap to the caller.
   */
  class TileCache extends LruCache<PooledTile, Bitmap> {

    private TileCache(int maxSize) {
      super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, PooledTile key, Bitmap oldValue, Bitmap newValue) {
      onTileEvicted(evicted, key, oldValue, newValue);
    }

    protected void onTileEvicted(boolean evicted, PooledTile key, Bitmap oldValue, Bitmap newValue) {
      super.entryRemoved(evicted, key, oldValue, newValue);
      if (evicted) {
        recycleTile(key, oldValue);
      } else {
        if (oldValue != null && newValue != null) {
          oldValue.recycle();
        }
      }
    }
  }

  /**
   * Debug only: draws the tile's row-major index centered on it in image coordinates, so the text
   * is 170 image pixels high at any zoom.
   */
  private void drawTileIndex(Canvas canvas, PooledTile pooledTile, int index) {
    if (!debugEnabled) {
      return;
    }
    int tileX = pooledTile.left;
    int tileY = pooledTile.top;
    int tileScale = pooledTile.scale;
    textPaint.setColor(Color.RED);
    textPaint.setTextSize(170);
    String indexString = String.valueOf(index);
    textPaint.getTextBounds(indexString, 0, indexString.length(), textBounds);
    canvas.drawText(indexString, (tileX + (tileSize * tileScale) / 2) - textBounds.centerX(),
        (tileY + (tileSize * tileScale) / 2) - textBounds.centerY(), textPaint);
  }

  /**
   * Queues up to maxCount prefetch tiles row by row, skipping those already cached, and returns
   * how many it queued. Callers start on the viewport's tile grid, so these keys match the tiles
   * draw creates.
   */
  private int prefetchInvisibleTiles(int startX, int startY, int endX, int endY, int scale, int maxCount) {

    int count = 0;

    if (maxCount <= 0) {
      return 0;
    }

    if (startX >= endX) {
      return 0;
    }

    if (startY >= endY) {
      return 0;
    }

    int xStep = tileSize * scale;
    int yStep = tileSize * scale;
    for (int y = startY; y < endY; y += yStep) {
      for (int x = startX; x < endX; x += xStep) {
        if (count >= maxCount) {
          return count;
        }
        int right = x + xStep;
        int bottom = y + yStep;

        if (x >= right || y >= bottom) {
          continue;
        }

        PooledTile pooledTile = PooledTile.obtain(x, y, right, bottom, scale, true);
        // get also marks the cached tile as recently used, so tiles near the view are evicted
        // later.
        if (lruCache.get(pooledTile) != null) {
          PooledTile.recycle(pooledTile);
          continue;
        }
        tileQueue.add(pooledTile);
        log("add Tile to queue for fill invisible area prefetch, current size " + tileQueue.size());
        count++;
      }
    }
    return count;
  }

  /**
   * Draws in unrotated image coordinates, so the orientation matrix is applied around all tile
   * drawing and undone at the end.
   */
  @Override
  public void draw(@NonNull Canvas canvas) {
    log("draw");
    if (rotated) {
      canvas.save();
      canvas.concat(orientationMatrix);
    }
    if (debugEnabled) {
      canvas.drawRect(0, 0, mWidth, mHeight, debugPaint);
    }

    //draw view region tiles
    TileRect currentState = viewState.get();
    int scale = currentState.scale;
    int x1 = currentState.left;
    int y1 = currentState.top;
    int x2 = currentState.right;
    int y2 = currentState.bottom;

    if (debugEnabled) {
      perfTracker.startFill(scale, System.currentTimeMillis());
    }

    // Off-view or other-scale tiles are moved out first, so visibleTiles keeps only tiles of the
    // current grid and scale.
    recycleOutOfViewTiles(x1, y1, x2, y2, scale);

    //draw visible tile, using previous tile to fill the hole
    final int maxPrefetchTileCount = 4;
    // Limits how many missing tiles one pass queues; since the test is >= 0 the counter runs 4, 3,
    // 2, 1, 0, so up to five tiles are queued per draw.
    int prefetchTileCount = maxPrefetchTileCount;
    int reusedPreviousTileCount = 0;
    Map<PooledTile, Bitmap> tileMap = visibleTiles.tiles;
    PooledTile[] tiles = createTiles(x1, y1, x2, y2, scale);
    int i = 0;
    for (PooledTile tile : tiles) {
      int tx1 = tile.left;
      int ty1 = tile.top;
      int tx2 = tile.right;
      int ty2 = tile.bottom;

      Bitmap tileBitmap = tileMap.get(tile);
      if (tileBitmap == null) { //try get from lru cache
        // A cached tile moves into visibleTiles under a copied key, since the loop tile is
        // recycled at the end of the iteration.
        tileBitmap = lruCache.remove(tile);
        if (tileBitmap != null) {
          tileMap.put(PooledTile.obtainCopy(tile), tileBitmap);
          log("reuse LruCache bitmap, put to TileMap");
        }
      }

      if (tileBitmap != null) {
        tileMatrix.reset();
        // After sampling the bitmap has tileSize pixels per side, so it is scaled by the tile
        // scale and placed at the tile's image position.
        tileMatrix.postTranslate(tile.left, tile.top);
        tileMatrix.preScale(tile.scale, tile.scale);
        canvas.drawBitmap(tileBitmap, tileMatrix, mPaint);
      } else {
        // Until this tile decodes, overlapping tiles of the previous scale are drawn clipped to
        // its area.
        reusedPreviousTileCount += drawPreviousTiles(canvas, tx1, ty1, tx2, ty2, scale);
        if (prefetchTileCount >= 0 && !decodingTiles.contains(tile)) {
          if (!disappearing) { //skip queueing while TouchBaseImageView is in disappear animation
            PooledTile visibleTile = PooledTile.obtain(tx1, ty1, tx2, ty2, scale, false);
            tileQueue.add(visibleTile);
            log("add Tile to queue for fill visible area, current size " + tileQueue.size());
          } else {
            log("TouchBaseImageView is in disappear animation, skip add Tile to queue");
          }
          prefetchTileCount--;
        }
        if (debugEnabled) {
          tileMatrix.reset();
          tileMatrix.postTranslate(tx1, ty1);
          tileMatrix.preScale(scale, scale);
          tileRect.set(0, 0, tx2 - tx1, ty2 - ty1);
          canvas.save();
          canvas.concat(tileMatrix);
          canvas.drawRect(tileRect, tileBorderPaint);
          canvas.restore();
        }
      }

      drawTileIndex(canvas, tile, i);
      i++;
      PooledTile.recycle(tile);
    }
    log("reuse " + reusedPreviousTileCount + " previous tiles to fill visible area");

    // An unchanged counter means this pass queued nothing, as each grid tile was drawn or already
    // decoding, so the previous-scale fill is dropped and prefetch may start.
    if (prefetchTileCount == maxPrefetchTileCount) {
      clearPreviousTiles();
    }

    if (prefetchTileCount == maxPrefetchTileCount && usePrefetch) {
      prefetchAroundViewport(x1, y1, x2, y2, scale);
    }

    if (rotated) {
      canvas.restore();
    }

    //log cost time for load view region
    if (prefetchTileCount == maxPrefetchTileCount && debugEnabled) {
      perfTracker.endFill(scale, System.currentTimeMillis());
      perfTracker.logFillTimings();
    }

    logCacheStats();
  }

  /**
   * Builds the grid row by row; the bounds are multiples of the step, so the array size is exact.
   * Example: x 1024..4096 and y 0..2048 with a 1024 step give 3*2 = 6 tiles. The caller recycles
   * each returned tile.
   */
  private PooledTile[] createTiles(int x1, int y1, int x2, int y2, int scale) {
    int xStep = tileSize * scale;
    int yStep = tileSize * scale;

    int vecnum = (int) Math.ceil((x2 - x1) / (float) xStep)
        * (int) Math.ceil((y2 - y1) / (float) yStep);
    PooledTile[] tiles = new PooledTile[vecnum];

    int i = 0;
    for (int y = y1; y < y2; y += yStep) {
      for (int x = x1; x < x2; x += xStep) {
        tiles[i] = PooledTile.obtain(x, y, x + xStep, y + yStep, scale, false);
        i++;
      }
    }
    return tiles;
  }

  /**
   * Starts at the previous grid cell holding (tx1, ty1) and clips to the current tile, which works
   * whether previous tiles are larger or smaller. Example: a previous step of 2048 and tx1 = 2560
   * start at x = 2048.
   */
  private int drawPreviousTiles(Canvas canvas, int tx1, int ty1, int tx2, int ty2, int scale) {
    if (previousTiles == null) {
      return 0;
    }
    int previousScale = previousTiles.scale;
    int previousTileStepX = tileSize * previousScale;
    int previousTileStepY = tileSize * previousScale; //previous bigger scale tile
    int previousStartTileX = tx1 / previousTileStepX * previousTileStepX; //because of big tile, so start tile is not contain tile(tx1, ty1)
    int previousStartTileY = ty1 / previousTileStepY * previousTileStepY;
    int reusedTileCount = 0;

    canvas.save();
    canvas.clipRect(tx1, ty1, tx2, ty2);
    for (int y = previousStartTileY; y < ty2; y += previousTileStepY) { //loop previousTiles will out of tx2, ty2
      for (int x = previousStartTileX; x < tx2; x += previousTileStepX) {

        PooledTile pooledTile = PooledTile.obtain(x, y, x + previousTileStepX, y + previousTileStepY, previousScale, false);
        Bitmap previousBitmap = previousTiles.tiles.get(pooledTile);
        if (previousBitmap != null) {
          tileMatrix.reset();
          tileMatrix.postTranslate(pooledTile.left, pooledTile.top);
          tileMatrix.preScale(pooledTile.scale, pooledTile.scale);
          canvas.drawBitmap(previousBitmap, tileMatrix, mPaint);
          reusedTileCount++;
        }

        PooledTile.recycle(pooledTile);
      }
    }
    canvas.restore();
    return reusedTileCount;
  }

  /**
   * Current-grid tiles leaving the view or of another scale are offered to the LRU cache;
   * previous-scale tiles leaving the view are freed, since they only fill visible holes.
   */
  private void recycleOutOfViewTiles(int x1, int y1, int x2, int y2, int scale) {
    if (visibleTiles != null && visibleTiles.tiles.size() > 0) {
      Iterator<Map.Entry<PooledTile, Bitmap>> entryIterator = visibleTiles.tiles.entrySet().iterator();
      while (entryIterator.hasNext()) {
        Map.Entry<PooledTile, Bitmap> entry = entryIterator.next();
        PooledTile key = entry.getKey();
        Bitmap bitmap = entry.getValue();
        if (!(key.right > x1 && key.bottom > y1 && key.left < x2 && key.top < y2) //not visible
            || key.scale != scale) { //not the same scale
          cacheTile(key, bitmap);
          entryIterator.remove();
        }
      }
    }
    if (previousTiles != null && previousTiles.tiles.size() > 0) {
      Iterator<Map.Entry<PooledTile, Bitmap>> entryIterator = previousTiles.tiles.entrySet().iterator();
      while (entryIterator.hasNext()) {
        Map.Entry<PooledTile, Bitmap> entry = entryIterator.next();
        PooledTile key = entry.getKey();
        Bitmap bitmap = entry.getValue();
        if (!(key.right > x1 && key.bottom > y1 && key.left < x2 && key.top < y2)) { //not visible
          discardTile(key, bitmap);
          entryIterator.remove();
        }
      }
    }
  }

  /**
   * Covers the area around the viewport in four non-overlapping parts: the full-width band above,
   * the strips left and right from y1 down, and the part below between x1 and x2, sharing a budget
   * of four tiles in that order.
   */
  private void prefetchAroundViewport(int x1, int y1, int x2, int y2, int scale) {
    int prefetchTileCount = 4;
    prefetchTileCount -= prefetchInvisibleTiles(0, 0, mWidth, y1, scale, prefetchTileCount);
    prefetchTileCount -= prefetchInvisibleTiles(0, y1, x1, mHeight, scale, prefetchTileCount);
    prefetchTileCount -= prefetchInvisibleTiles(x2, y1, mWidth, mHeight, scale, prefetchTileCount);
    prefetchTileCount -= prefetchInvisibleTiles(x1, y2, x2, mHeight, scale, prefetchTileCount);
  }

  @Override
  public void setAlpha(int alpha) {
    if (alpha != mPaint.getAlpha()) {
      mPaint.setAlpha(alpha);
      invalidateSelf();
    }
  }

  @Override
  public int getAlpha() {
    return mPaint.getAlpha();
  }

  @Override
  public void setColorFilter(@Nullable ColorFilter colorFilter) {
    mPaint.setColorFilter(colorFilter);
    invalidateSelf();
  }

  @Override
  public int getOpacity() {
    return PixelFormat.UNKNOWN;
  }

  @Override
  public int getIntrinsicWidth() {
    int rotation = mOrientation;
    return (rotation == 0 || rotation == 180) ? mWidth : mHeight;
  }

  @Override
  public int getIntrinsicHeight() {
    int rotation = mOrientation;
    return (rotation == 0 || rotation == 180) ? mHeight : mWidth;
  }

  /**
   * Futures are cancelled with interrupt, and each started worker recycles its own decoder on exit.
   * Decoders whose worker never started are recycled here. The recycled flag makes later decode
   * results get freed instead of stored.
   */
  public void recycle() {
    // Set before the futures are cancelled so a worker leaving its loop on the interrupt sees it
    // and frees its decoder.
    recycled = true;
    if (pendingFutures != null) {
      for (Future future : pendingFutures) {
        future.cancel(true);
      }
      pendingFutures = null;
    }
    for (RegionDecoder regionDecoder : regionDecoders) {
      // add succeeds only for decoders no worker claimed, and also keeps a worker that starts
      // later from using them.
      if (startedDecoders.add(regionDecoder)) {
        regionDecoder.recycle();
      }
    }
    // Visible bitmaps are freed directly, not sent to the pool.
    if (visibleTiles != null) {
      for (int i = 0; i < visibleTiles.tiles.size(); i++) {
        PooledTile tile = visibleTiles.tiles.keyAt(i);
        Bitmap bitmap = visibleTiles.tiles.valueAt(i);
        PooledTile.recycle(tile);
        bitmap.recycle();
      }
      visibleTiles = null;
    }
    // The pool is cleared last because evicting the LRU cache can return bitmaps to it.
    clearPreviousTiles();
    clearLruCache();
    clearInBitmapPool(); //reduce memory
  }

  private void clearLruCache() {
    log("clearInvisibleSameScaleTileCache");
    if (lruCache != null) {
      // evictAll passes each entry through onTileEvicted with evicted set, which recycles its
      // bitmap and key.
      lruCache.evictAll();
    }
  }

  private void clearPreviousTiles() {
    log("clearVisibleDifferentScaleTileMap");
    if (previousTiles != null) {
      for (int i = 0; i < previousTiles.tiles.size(); i++) {
        PooledTile tile = previousTiles.tiles.keyAt(i);
        Bitmap bitmap = previousTiles.tiles.valueAt(i);
        recycleTile(tile, bitmap);
      }
      previousTiles = null;
    }
  }

  private void clearInBitmapPool() {
    log("clearInBitmapReusePool");
    while (true) {
      Bitmap bitmap = inBitmapPool.acquire();
      if (bitmap == null) {
        break;
      } else {
        bitmap.recycle();
      }
    }
  }

  /**
   * Returns a tileSize-square bitmap to decode into, or null after an OOM, in which case the
   * caller decodes without one; a pooled bitmap is cleared to transparent before reuse.
   */
  private Bitmap acquireInBitmap(PooledTile tile, BitmapFactory.Options decodeOptions) {
    Bitmap inBitmap = inBitmapPool.acquire();
    if (inBitmap != null) {
      log("inBitmap acquire " + inBitmap.toString() + " tile " + tile.toString());
      inBitmap.eraseColor(Color.TRANSPARENT);
    } else {
      try {
        inBitmap = Bitmap.createBitmap(tileSize, tileSize, decodeOptions.inPreferredConfig);
        if (inBitmap != null) {
          log("inBitmap create new Bitmap " + inBitmap.toString() + " tile " + tile.toString());
        }
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
        releaseCacheOnOom();
      }
    }
    return inBitmap;
  }

  /**
   * Takes ownership: with no cache in use the tile is freed; otherwise the cache stores a copied
   * key and the caller's key returns to the pool.
   */
  private void cacheTile(PooledTile tile, Bitmap bitmap) {
    if (useLruCache == false && usePrefetch == false) {
      recycleTile(tile, bitmap);
    } else {
      lruCache.put(PooledTile.obtainCopy(tile), bitmap);
      PooledTile.recycle(tile);
    }
  }

  private void discardTile(PooledTile tile, Bitmap bitmap) {
    recycleTile(tile, bitmap);
  }

  /**
   * Like cacheTile but also frees tiles whose scale is no longer current; used for results that
   * left the view while decoding.
   */
  private void retireTile(PooledTile tile, Bitmap bitmap) {
    if (tile.scale != viewState.get().scale) {
      recycleTile(tile, bitmap);
    } else if (useLruCache == false && usePrefetch == false) {
      recycleTile(tile, bitmap);
    } else {
      lruCache.put(PooledTile.obtainCopy(tile), bitmap);
      PooledTile.recycle(tile);
    }
  }

  /**
   * One-way: once set, draw stops queueing tiles and workers drop the tiles they take.
   */
  public void markDisappearing() {
    disappearing = true;
  }

  private void logCacheStats() {
    if (!debugEnabled) {
      return;
    }
    int visibleSize = visibleTiles.tiles.size();
    int visibleDifferentScale = previousTiles != null ? previousTiles.tiles.size() : 0;
    int lruCacheSize = lruCache != null ? lruCache.size() : 0;
    int bitmapPoolSize = inBitmapPool.getCurrentSize();
    int sum = visibleSize + visibleDifferentScale + lruCacheSize + bitmapPoolSize;
    // Rough estimate assuming 4 bytes per pixel and full tileSize squares. Example: 20 tiles of
    // 512 give 20*512*512*4 bytes = 20 mb.
    int memory = sum * tileSize * tileSize * 4 / 1024 / 1024;
    log("current tile count visible " + visibleSize +
        " visibleDifferentScaleTileCount " + visibleDifferentScale +
        " lruCache " + lruCacheSize + " inBitmap pool " + bitmapPoolSize +
        " total " + sum +
        " heap " + memory + " mb");
  }

  private void log(String text) {
    if (debugEnabled) {
      Log.d(TAG, text);
    }
  }
}
