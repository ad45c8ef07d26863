/*
 * Shows one image in an abstract Android view as tiles held by a TileManager, placed on screen by
 * a base matrix from the configuration and a current matrix that is actually drawn. Callers first
 * fix the image rectangle with setImageAspectRatio or setImageSize. Content then arrives as
 * drawables, a placeholder color, or a stream. A stream is read for EXIF rotation and turned into
 * region decoders on a shared background pool, and the result is posted back to the main thread.
 * It is applied only if the same image rectangle instance is still current. The configuration lays
 * the image out and supplies default, minimum and maximum matrices, from which the zoom range is
 * derived. Appear, disappear and aspect-ratio animations drive the current matrix, and while one
 * is stored the view is not idle and runWhenIdle actions wait.
 */
package app.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.media.ExifInterface;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses must supply the two alpha animator hooks; only getAlphaToFullTransparentAnimator is
 * played here, alongside disappear animations. Many public methods call checkMainThread and throw
 * when called from another thread.
 */
public abstract class TouchBaseImageView extends TileViewBase {

    private static final String TAG = "TouchBaseImageView";
    /**
     * Height of the virtual image rectangle used when only an aspect ratio is known; the width is
     * this times the ratio, so aspect 1.5 gives a 3000 by 2000 rectangle.
     */
    private static final int ASPECT_BASE_SIZE = 2000;
    /**
     * Duration used by the ratio animation, the plain fade-in, the disappear fallback, and any
     * appear or disappear run without AnimationOptions.
     */
    private static final long ANIMATION_DURATION_MS = 200;

    private static final int KEEP_ALIVE_SECONDS = 30;
    private static final int MULTI_DECODE_COUNT = 2;
    /**
     * Numbers each new pool thread from 1 via an atomic counter, so concurrently created threads
     * still get distinct names.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "TouchTileImageViewExecutor #" + mCount.getAndIncrement());
        }
    };
    /**
     * Static, so every instance shares it: it runs EXIF reading and decoder creation in
     * setImageFileInternal and is handed to each RegionTileDrawable for its own work.
     */
    private static final ExecutorService DECODE_EXECUTOR;

    static {
        // Core and maximum are both 6, and the LinkedBlockingQueue is unbounded, so the pool never
        // grows past 6 threads and extra tasks wait in the queue.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                MULTI_DECODE_COUNT * 3,
                MULTI_DECODE_COUNT * 3,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), sThreadFactory);
        // Lets even core threads end after 30 idle seconds, so the static pool holds no threads
        // while no view is loading.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        DECODE_EXECUTOR = threadPoolExecutor;
    }

    private boolean mIsDebug = false;
    /**
     * Passed to the configuration whenever a default, minimum or maximum matrix is requested;
     * changed only through setImageRotateDegrees.
     */
    @NonNull
    private Rotation rotation = Rotation.ROTATE_NORMAL;

    /**
     * The image's own coordinate rectangle, null until setImageAspectRatio or setImageSize and
     * again after resetImageState. Its object identity, not its size, tells applyDecodedImage
     * whether a finished decode still belongs to the current image.
     */
    private RectF imageRect;
    /**
     * baseMatrix holds the configuration's default matrix from the last layout; currentMatrix is
     * what drawTiles uses and what animations and setImageMatrix replace.
     */
    private Matrix baseMatrix = new Matrix();
    private Matrix currentMatrix = new Matrix();
    private final TileManager tileManager = new TileManager();

    /**
     * Matrix-scale limits recomputed by updateScaleRange; they stay at 1 until the view is
     * measured and an image rectangle exists.
     */
    private float maxScale = 1.0f;
    private float minScale = 1.0f;
    public ImageConfiguration configuration = new DefaultConfiguration();
    private TimeInterpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * mainAnimator holds an appear or disappear set, ratioAnimator an aspect-ratio change. Each is
     * assigned just before start and cleared in its end listener, which is what isIdle relies on.
     */
    private AnimatorSet mainAnimator;
    private Animator ratioAnimator;
    private boolean multiThreadDecode = false;
    /**
     * -1 means unset. When set, they are in the user-facing units that getCurrentMaxScaleValue
     * returns, and updateScaleRange converts them to matrix scales.
     */
    private float suggestMaxScale = -1f;
    private float suggestMinScale = -1f;
    private RegionDecoderFactory regionDecoderFactory = RegionDecoderFactory.DEFAULT;

    /**
     * Receives appear-animation progress from 0 to 1 through onAnimationProgress; may be null.
     */
    public TouchCallback callback;
    /**
     * pendingActions wait for an appear or ratio animation to finish. pendingAnimation is an
     * appear animation held until the image has been laid out; it clears itself when it runs.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();
    private Runnable pendingAnimation;
    private MatrixAnimState matrixAnimState;
    /**
     * Optional visible sub-area of the view forwarded to the tile manager on every draw; null
     * draws against the full view.
     */
    private RectF viewVisibleRect = null;
    /**
     * Read when a decoded image is applied, so a change affects only images applied afterwards.
     */
    private Bitmap.Config preferredConfig = Bitmap.Config.ARGB_8888;

    public TouchBaseImageView(Context context) {
        super(context);
        init();
    }

    public TouchBaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchBaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void setDebug(boolean isDebug) {
        this.mIsDebug = isDebug;
        tileManager.setDebug(mIsDebug);
    }

    @RequiresApi(16)
    public void setUseInBitmap(boolean isUse) {
        // The runtime check makes this a silent no-op below API 16 whatever the annotation says.
        if (Build.VERSION.SDK_INT < 16) {
            return;
        }
        tileManager.setUseInBitmap(isUse);
    }

    public void setUseLruCache(boolean isUse) {
        tileManager.setUseLruCache(isUse);
    }

    public void setUsePrefetch(boolean usePrefetch) {
        tileManager.setUsePrefetch(usePrefetch);
    }

    public boolean isUseInBitmap() {
        return tileManager.isUseInBitmap();
    }

    public boolean isUseLruCache() {
        return tileManager.isUseLruCache();
    }

    public boolean isUsePrefetch() {
        return tileManager.isUsePrefetch();
    }

    public void setPreferredBitmapConfig(@NonNull Bitmap.Config preferredConfig) {
        this.preferredConfig = preferredConfig;
    }

    @NonNull
    public Bitmap.Config getPreferredBitmapConfig() {
        return this.preferredConfig;
    }

    /**
     * Replacing the rectangle first wipes all tiles, both matrices and any stored animator.
     * Drawables added earlier are dropped, and a decode still running for the old rectangle is
     * later ignored because it holds the old instance.
     */
    private void setImageRect(@NonNull RectF viewRect) {
        resetImageState();
        this.imageRect = viewRect;
        updateBaseMatrix();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void animateToRect(@NonNull RectF toRect, @Nullable ImageConfiguration configuration, @Nullable AnimationTransition transition) {
        // Switches immediately, without animation, when the view is unmeasured, no image rectangle
        // exists yet, no transition is given, or an animation is already stored.
        if (getWidth() == 0 || getHeight() == 0 || getBaseOriginDisplayRect() == null || transition == null || !isIdle()) {
            setImageRect(toRect);
            return;
        }

        // The start rectangle must be read before setImageRect, which resets currentMatrix;
        // afterwards updateBaseMatrix has installed the new default, so getCurrentDisplayRect
        // yields the target.
        RectF fromRect = getCurrentDisplayRect();
        setImageRect(toRect);
        // Compared with equals here, while setConfiguration itself only skips an identical
        // reference.
        if (configuration != null && !this.configuration.equals(configuration)) {
            setConfiguration(configuration);
        }
        Animator ratioAnimator = createRectAnimator(new RectF(fromRect), new RectF(getCurrentDisplayRect()), new Matrix(getCurrentDisplayMatrix()), transition);
        if (ratioAnimator == null) {
            ViewCompat.postInvalidateOnAnimation(TouchBaseImageView.this);
        } else {
            this.ratioAnimator = ratioAnimator;
            // The field is cleared before pending actions run, so isIdle reports true inside them.
            this.ratioAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    TouchBaseImageView.this.ratioAnimator = null;
                    runPendingActions();
                }
            });
            this.ratioAnimator.setInterpolator(interpolator);
            this.ratioAnimator.setDuration(ANIMATION_DURATION_MS);
            this.ratioAnimator.start();
            ViewCompat.postInvalidateOnAnimation(TouchBaseImageView.this);
        }
    }

    private Animator createRectAnimator(RectF fromRect, RectF toRect, Matrix currentMatrix, AnimationTransition transition) {
        // The transition derives a start matrix from the old and new rectangles. The animator then
        // runs from that matrix to the new default one, so the image moves from where it was. Null
        // is returned when there is nothing to move, and the caller just redraws.
        Matrix toMatrix = transition.computeMatrix(new RectF(fromRect), new RectF(toRect), new Matrix(currentMatrix));
        if (toMatrix == null || toMatrix.equals(currentMatrix)) {
            return null;

        } else {
            ValueAnimator animator = ValueAnimator.ofObject(new MatrixEvaluator(), new Matrix(toMatrix), new Matrix(currentMatrix));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Matrix matrix = (Matrix) animation.getAnimatedValue();
                    // Stores a fresh copy so currentMatrix never shares an object with the
                    // animator.
                    setImageMatrix(new Matrix(matrix));
                }
            });
            return animator;
        }
    }

    public void setImageAspectRatio(float aspect) {
        checkMainThread();
        // Aspect 0.5, for example, yields a 1000 by 2000 rectangle.
        RectF viewRect = new RectF(0f, 0f, ASPECT_BASE_SIZE * aspect, ASPECT_BASE_SIZE);
        setImageRect(viewRect);
    }

    public void setImageSize(int width, int height) {
        checkMainThread();
        RectF viewRect = new RectF(0f, 0f, width, height);
        setImageRect(viewRect);
    }

    public void setScaleAnimated(float targetScale) {
        // Forwards the value as an aspect ratio, with the default transition and no configuration
        // change.
        animateToAspectRatio(targetScale, null, ImageTransitions.DEFAULT);
    }

    public void animateToAspectRatio(float aspect, @Nullable ImageConfiguration configuration, @Nullable AnimationTransition transition) {
        checkMainThread();
        // Same rectangle rule as setImageAspectRatio, but the switch may animate through
        // animateToRect.
        RectF toRect = new RectF(0f, 0f, ASPECT_BASE_SIZE * aspect, ASPECT_BASE_SIZE);
        animateToRect(toRect, configuration, transition);
    }

    public void setConfiguration(@NonNull ImageConfiguration configuration) {
        // Throws explicitly, despite the annotation, so a null never reaches updateBaseMatrix.
        if (configuration == null) {
            throw new NullPointerException("setConfiguration can't be null");
        }
        checkMainThread();
        if (this.configuration == configuration) {
            return;
        }
        this.configuration = configuration;
        // The relayout resets currentMatrix to the new default, so zoom and pan are lost.
        // applyConfiguration then hands over the tile rectangle and recomputes the scale range.
        updateBaseMatrix();
        applyConfiguration();
        ViewCompat.postInvalidateOnAnimation(TouchBaseImageView.this);
    }

    @NonNull
    public ImageConfiguration getConfiguration() {
        return configuration;
    }

    public float getImageAspectRatio() {
        // Returns -1 before any rectangle is set; a 3000 by 2000 rectangle gives 1.5.
        return this.imageRect == null ? -1f : imageRect.width() / imageRect.height();
    }

    public void setPlaceHolderBackgroundColor(int color) {
        if (imageRect == null) {
            throw new IllegalArgumentException("call setImageAspectRatio first");
        }
        checkMainThread();
        // The color tile covers the whole current image rectangle, wrapped in a
        // CornerClipDrawable. Unlike drawable tiles, it does not trigger applyConfiguration.
        ColorRectDrawable drawTile = new ColorRectDrawable(color, imageRect);
        CornerClipDrawable<Drawable> clipDrawable = new CornerClipDrawable<>(drawTile);
        tileManager.add(clipDrawable);
        ViewCompat.postInvalidateOnAnimation(TouchBaseImageView.this);
    }

    public void addImageDrawable(@Nullable Drawable drawable) {
        addImageDrawableWithMode(drawable, ImageDisplayMode.NONE);
    }

    public void addImageDrawableWithMode(@Nullable Drawable drawable, @NonNull ImageDisplayMode mode) {
        // A null drawable is ignored silently, before the precondition and thread checks.
        if (drawable == null) {
            return;
        }
        if (imageRect == null) {
            throw new IllegalArgumentException("call setImageAspectRatio first");
        }
        checkMainThread();

        // The tile is bound to the current image rectangle. applyConfiguration follows so the
        // configuration's display rectangle and the scale range account for the new tile.
        DrawableTile drawableTile = new DrawableTile(drawable, this, imageRect, mode);
        tileManager.add(drawableTile);
        applyConfiguration();
        ViewCompat.postInvalidateOnAnimation(TouchBaseImageView.this);
    }

    public void removeImageDrawable(@Nullable Drawable drawable) {
        if (drawable == null) {
            return;
        }
        checkMainThread();
        // The tile manager matches the tile by its drawable; applyConfiguration then recomputes
        // the range from the remaining tiles.
        tileManager.remove(drawable);
        applyConfiguration();
        ViewCompat.postInvalidateOnAnimation(TouchBaseImageView.this);
    }

    @NonNull
    public List<Drawable> getImageDrawables() {
        checkMainThread();
        return tileManager.getImageDrawables();
    }

    public void removeAllImageDrawables() {
        checkMainThread();
        // Iterates a copy, so removals during the loop cannot disturb the iteration.
        List<Drawable> drawables = new ArrayList<>(getImageDrawables());
        for (int i = 0; i < drawables.size(); i++) {
            removeImageDrawable(drawables.get(i));
        }
    }

    public void setImageFile(@NonNull String filePath) {
        setImageFile(new File(filePath));
    }

    public void setImageFile(@NonNull final File file) {
        // Each getInputStream opens a new stream on the file. A missing file yields null, which
        // makes the decode task release the source and stop.
        setImageFileInternal(new InputStreamSource() {
            @Override
            public InputStream getInputStream() {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void release() {

            }
        });
    }

    public void setImageFile(@NonNull final FileDescriptor fd) {
        setImageFileInternal(new InputStreamSource() {
            @Override
            public InputStream getInputStream() {
                // Every call wraps the same descriptor, so the channel is rewound to 0; the EXIF
                // pass and each decoder would otherwise start wherever the previous read left the
                // shared position.
                FileInputStream stream = new FileInputStream(fd);
                try {
                    stream.getChannel().position(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return stream;
            }

            @Override
            public void release() {

            }
        });
    }

    public void setImageFile(@NonNull final Uri uri) {
        setImageFileInternal(new InputStreamSource() {
            @Override
            public InputStream getInputStream() {
                try {
                    // The content resolver opens a new stream for each call; FileNotFoundException
                    // becomes null and ends the load.
                    return getContext().getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void release() {
            }
        });
    }

    public void setImageFile(@NonNull InputStreamSource source) {
        setImageFileInternal(source);
    }

    private void applyDecodedImage(@NonNull RectF viewRect, @NonNull List<RegionDecoder> decoders, int degrees) {
        // Identity comparison: a result decoded for a rectangle that was replaced, even by one of
        // equal size, is dropped.
        if (imageRect != viewRect) {
            return;
        }

        // All decoders, the EXIF rotation, the preferred bitmap config and the shared executor go
        // to the tile drawable, wrapped in a TileLoadTask tied to the current rectangle.
        RegionTileDrawable tileDrawable = new RegionTileDrawable(decoders, degrees, this.preferredConfig, DECODE_EXECUTOR);
        TileLoadTask loadTask = new TileLoadTask(tileDrawable, TouchBaseImageView.this, this.imageRect);
        tileManager.add(loadTask);
        applyConfiguration();
        ViewCompat.postInvalidateOnAnimation(TouchBaseImageView.this);
    }

    public void setMultiThreadDecodeEnabled(boolean enabled) {
        this.multiThreadDecode = enabled;
    }

    public void setPictureRegionDecoderFactory(@NonNull RegionDecoderFactory factory) {
        this.regionDecoderFactory = factory;
    }

    private void setImageFileInternal(@NonNull final InputStreamSource source) {
        // Captures the rectangle instance current at the call; applyDecodedImage later compares
        // against it.
        final RectF viewRect = imageRect;
        DECODE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // This first stream serves only the EXIF read and is closed in finally. A null
                // stream releases the source and ends the task.
                InputStream exifStream = source.getInputStream();
                int degrees = 0;
                if (exifStream == null) {
                    source.release();
                    return;
                }
                try {
                    ExifInterface exif = new ExifInterface(exifStream);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    // Only the three pure rotation orientations change degrees; normal, mirrored
                    // and unknown values all give 0.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degrees = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degrees = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degrees = 270;
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                            degrees = 0;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                } finally {
                    try {
                        exifStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Opens a separate stream per decoder: 2 in multi-thread mode, otherwise 1. A
                // decoder failing with IOException is skipped, so the list can be shorter, but a
                // null stream abandons the whole load.
                final List<RegionDecoder> decoders = new ArrayList<>();
                int count = multiThreadDecode ? MULTI_DECODE_COUNT : 1;
                for (int i = 0; i < count; i++) {
                    final InputStream decodeStream = source.getInputStream();
                    if (decodeStream == null) {
                        source.release();
                        return;
                    }
                    try {
                        RegionDecoder decoder = regionDecoderFactory.createDecoder(decodeStream);
                        decoders.add(decoder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            decodeStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only the first decoder's dimensions are checked. If it reports zero width or
                // height, or no decoder was built, nothing is shown and no error is reported.
                if (decoders.size() > 0 && decoders.get(0).getWidth() > 0 && decoders.get(0).getHeight() > 0) {
                    final int finalDegrees = degrees;
                    // Posted so the tile manager and view state are touched only on the main
                    // thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            applyDecodedImage(viewRect, decoders, finalDegrees);
                        }
                    });
                }
                // Reached after a normal finish; both early returns above release the source
                // themselves.
                source.release();
            }
        });
    }

    private void resetImageState() {
        // Leaves pendingActions and pendingAnimation alone; reset() clears those too.
        this.tileManager.reset();
        this.imageRect = null;
        this.baseMatrix = new Matrix();
        this.currentMatrix = new Matrix();
        cancelAnimations();
    }

    protected void cancelAnimations() {
        // end() jumps each animator to its final value and fires its end listeners, which may run
        // pending actions before the field is nulled again here.
        if (this.mainAnimator != null) {
            this.mainAnimator.end();
            this.mainAnimator = null;
        }
        if (this.ratioAnimator != null) {
            this.ratioAnimator.end();
            this.ratioAnimator = null;
        }
    }

    public void reset() {
        checkMainThread();
        resetImageState();
        // Restores interpolator, configuration and decode mode too. Rotation, suggested scales,
        // decoder factory, preferred bitmap config and callback are kept.
        pendingActions.clear();
        pendingAnimation = null;
        interpolator = new FastOutSlowInInterpolator();
        configuration = new DefaultConfiguration();
        multiThreadDecode = false;
        ViewCompat.postInvalidateOnAnimation(TouchBaseImageView.this);
    }

    @NonNull
    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(@NonNull TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change re-lays the image out, resetting currentMatrix to the default, and may
        // start a deferred appear animation.
        updateBaseMatrix();
        applyConfiguration();
    }

    private void applyConfiguration() {
        // A no-op until the view is measured and a rectangle exists. Otherwise the configuration
        // gets the tile manager's current rectangle and the scale range is recomputed.
        if (getWidth() > 0 && getHeight() > 0 && imageRect != null && configuration != null) {
            configuration.setDisplayRect(this.tileManager.getTileRect());
            updateScaleRange();
        }
    }

    public void setSuggestMaxScaleValue(float maxScale) {
        // The value is stored before the check, so it remains even when the exception is thrown.
        // With the max still at -1, setting any min above -1 throws, so the max must be set first.
        this.suggestMaxScale = maxScale;
        if (suggestMinScale > this.suggestMaxScale) {
            throw new IllegalArgumentException("SuggestMinScaleValue > SuggestMaxScaleValue, error");
        }
    }

    public float getSuggestMaxScaleValue() {
        return suggestMaxScale;
    }

    public void setSuggestMinScaleValue(float minScale) {
        this.suggestMinScale = minScale;
        if (suggestMinScale > this.suggestMaxScale) {
            throw new IllegalArgumentException("SuggestMinScaleValue > SuggestMaxScaleValue, error");
        }
    }

    public float getSuggestMinScaleValue() {
        return suggestMinScale;
    }

    public float getCurrentMaxScaleValue() {
        float realScale = getCurrentMaxPreviewRectToDrawableScaleValue();
        // Divides the internal matrix scale by the preview factor. With maxScale 6 and factor 4 it
        // returns 1.5; with no preview scales it returns -1.
        return realScale < 0 ? -1f : this.maxScale / realScale;
    }

    public float getCurrentMinScaleValue() {
        float realScale = getCurrentMaxPreviewRectToDrawableScaleValue();
        return realScale < 0 ? -1f : this.minScale / realScale;
    }

    /**
     * Takes the smallest preview scale of all tiles and returns its reciprocal. Scales 0.25 and
     * 0.5 give 1 / 0.25 = 4, and no tiles gives -1.
     */
    private float getCurrentMaxPreviewRectToDrawableScaleValue() {
        float realScale = -1f;
        List<Float> scaleList = this.tileManager.getPreviewScales();
        if (scaleList.size() > 0) {
            realScale = scaleList.get(0);
            for (Float scale : scaleList) {
                if (scale < realScale) {
                    realScale = scale;
                }
            }
            realScale = 1f / realScale;
        }
        return realScale;
    }

    /**
     * Derives the matrix-scale zoom range. A suggested min becomes suggestion times the preview
     * factor, capped by 80% of the configuration's minimum scale. Without one, the image may
     * shrink until it fills a quarter or fifth of the view. A suggested max only raises the
     * configuration's maximum; otherwise 1.5 times that maximum is used. Finally max is never
     * below min.
     */
    private void updateScaleRange() {
        float realScale = getCurrentMaxPreviewRectToDrawableScaleValue();
        float maxScale = -1f;
        if (suggestMaxScale > 0 && realScale > 0) {
            maxScale = suggestMaxScale * realScale;
        }
        float minScale = -1f;
        if (suggestMinScale > 0 && realScale > 0) {
            minScale = suggestMinScale * realScale;
        }
        // MathUtil.getMatrixScale reduces each configuration matrix to one number for comparison
        // with the scale fields.
        float realMaxScale = MathUtil.getMatrixScale(configuration.getMaxMatrix(getImageRotateDegrees()));
        float realMinScale = 0.8f * MathUtil.getMatrixScale(configuration.getMiniMatrix(getImageRotateDegrees()));
        if (minScale > 0) {
            this.minScale = Math.min(minScale, realMinScale);

        } else {
            float maxWidth;
            float maxHeight;
            // Integer division on the view size. In a 1080 by 1920 view, maxWidth is 270 and
            // maxHeight 384, so a 1000 by 2000 image gives widthScale 0.27 and heightScale 0.192.
            // The larger, 0.27, is then capped by realMinScale.
            if (getHeight() > getWidth()) {
                maxWidth = getWidth() / 4;
                maxHeight = getHeight() / 5;
            } else if (getHeight() < getWidth()) {
                maxWidth = getWidth() / 5;
                maxHeight = getHeight() / 4;
            } else {
                maxWidth = getWidth() / 5;
                maxHeight = getHeight() / 5;
            }
            // Callers reach here only with a non-null image rectangle, since both
            // applyConfiguration and updateBaseMatrix check it first.
            RectF originRect = getBaseOriginDisplayRect();
            float widthScale = maxWidth / originRect.width();
            float heightScale = maxHeight / originRect.height();
            this.minScale = Math.min(Math.max(widthScale, heightScale), realMinScale);
        }

        if (maxScale > 0) {
            this.maxScale = Math.max(realMaxScale, maxScale);
        } else {
            this.maxScale = 1.5f * realMaxScale;
        }
        // Keeps the range ordered even when the minimum computed above exceeds the maximum.
        this.maxScale = Math.max(this.maxScale, this.minScale);
    }

    @Override
    protected void drawTiles(Canvas canvas) {
        // Nothing is drawn until a rectangle exists; the tiles get the current matrix, view bounds
        // and optional visible rectangle.
        if (imageRect != null) {
            this.tileManager.drawTiles(canvas, imageRect, getViewRect(), viewVisibleRect, currentMatrix);
        }
    }

    public void setImageMatrix(Matrix matrix) {
        // Keeps the given object without copying, so callers in this class pass fresh copies.
        this.currentMatrix = matrix;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setCallback(@Nullable TouchCallback callback) {
        this.callback = callback;
    }

    public void runWhenIdle(@NonNull Runnable runnable) {
        // Runs at once when idle, otherwise queues it. Only the appear and ratio end listeners
        // drain the queue; the disappear paths do not.
        if (isIdle()) {
            runnable.run();
        } else {
            pendingActions.add(runnable);
        }
    }

    private void runPendingActions() {
        // Runs a snapshot, then removes only those entries. Actions queued meanwhile, for example
        // because one started a new animation, stay queued.
        final List<Runnable> actions = new ArrayList<>(pendingActions);
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).run();
        }
        pendingActions.removeAll(actions);
    }

    public void animateFromRect(@Nullable Rect fromRect, @Nullable Rect fromClipRect, boolean needAlphaChange, @Nullable RectMatrixMapper mapper) {
        // Appear without mask, margins, corner radius or options.
        animateWithMask(fromRect, null, fromClipRect, needAlphaChange, 0, 0, mapper, null);
    }

    public void animateWithMask(@Nullable final Rect fromRect, @Nullable final int[] maskInsetPixel, @Nullable final Rect fromClipRect, final boolean needAlphaChange, final int alphaAnimApplyMargin, final float disCornerRadius, @Nullable final RectMatrixMapper toMatrixMapper, @Nullable final AnimationOptions options) {
        // The shared-element appear needs a non-empty source rectangle, a non-empty clip and a
        // mapper; otherwise a plain fade-in is prepared.
        boolean isInvalidateRect = fromRect == null || fromRect.isEmpty();
        boolean isBadClip = fromClipRect == null || fromClipRect.isEmpty();
        if (!isInvalidateRect && !isBadClip && toMatrixMapper != null) {
            // Only the latest request is kept, since pendingAnimation is overwritten. It runs at
            // the end of this method if the image is laid out, else from updateBaseMatrix later.
            pendingAnimation = new Runnable() {
                @Override
                public void run() {
                    pendingAnimation = null;
                    int[] loc = new int[2];
                    getLocationOnScreen(loc);
                    // The rectangles arrive in screen coordinates and are shifted in place to view
                    // coordinates, so the caller's Rect objects change.
                    fromRect.offset(-loc[0], -loc[1]);
                    fromClipRect.offset(-loc[0], -loc[1]);

                    // The mapper yields a matrix placing the image over the source rectangle; the
                    // matrix animation runs from it to the current laid-out matrix.
                    Matrix toMatrix = toMatrixMapper.map(imageRect, fromRect);
                    Animator matrixAnimator = createMatrixAnimator(new Matrix(toMatrix), new Matrix(currentMatrix), options);
                    // Here the alpha animator only reports progress from 0 to 1 to the callback;
                    // the view's own alpha is untouched.
                    ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
                    alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (callback != null) {
                                callback.onAnimationProgress((Float) animation.getAnimatedValue());
                            }
                        }
                    });
                    if (options != null) {
                        alphaAnimator.setDuration(options.getAlphaDuration());
                        alphaAnimator.setInterpolator(options.getAlphaInterpolator());
                    }
                    List<Animator> animators = new ArrayList<>();
                    Rect fromMerge = new Rect(fromRect);
                    if (maskInsetPixel != null) {
                        // Checked only when the runnable runs, so for a deferred animation the
                        // exception surfaces during a later layout.
                        if (maskInsetPixel.length != 4) {
                            throw new IllegalArgumentException("maskInsetPixel length must equal 4");
                        }
                        // Insets are left, top, right, bottom and shrink the rectangle. {10, 0,
                        // 10, 0} turns (100, 200, 300, 400) into (110, 200, 290, 400).
                        fromMerge.left = fromMerge.left + maskInsetPixel[0];
                        fromMerge.top = fromMerge.top + maskInsetPixel[1];
                        fromMerge.right = fromMerge.right - maskInsetPixel[2];
                        fromMerge.bottom = fromMerge.bottom - maskInsetPixel[3];
                    }
                    // The inherited createRectDisappearAnimator builds the clip animation from the
                    // inset rectangle and the clip; false is passed here and true on disappear.
                    Animator clipAnimator = createRectDisappearAnimator(fromMerge, fromClipRect, disCornerRadius, false);
                    animators.add(clipAnimator);
                    if (needAlphaChange) {
                        Rect fromMargin = new Rect(fromRect);
                        // Insets every side by the margin, so a positive margin shrinks the area
                        // used for the tile fade.
                        fromMargin.inset(alphaAnimApplyMargin, alphaAnimApplyMargin);
                        animators.add(createTileFadeAnimator(toMatrix, fromMargin, false));
                    }
                    AnimatorSet tileGroup = new AnimatorSet();
                    tileGroup.playTogether(animators);
                    if (options != null) {
                        tileGroup.setDuration(options.getGroupDuration());
                        tileGroup.setInterpolator(options.getGroupInterpolator());
                    }
                    // With options, each part keeps its own durations; without them, the set's 200
                    // ms duration is applied to every child.
                    mainAnimator = new AnimatorSet();
                    mainAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Clears the field before draining pending actions, so they see the
                            // view as idle.
                            mainAnimator = null;
                            runPendingActions();
                        }
                    });
                    mainAnimator.playTogether(matrixAnimator, tileGroup, alphaAnimator);
                    mainAnimator.setInterpolator(getInterpolator());
                    if (options == null) {
                        mainAnimator.setDuration(ANIMATION_DURATION_MS);
                    }
                    mainAnimator.start();
                }
            };
        } else {
            // alpha fade tiles
            pendingAnimation = new Runnable() {
                @Override
                public void run() {
                    pendingAnimation = null;
                    mainAnimator = new AnimatorSet();
                    mainAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mainAnimator = null;
                            runPendingActions();
                        }
                    });
                    // Fades the whole view's alpha from 0 to 1 and reports the same value to the
                    // callback.
                    ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
                    alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (callback != null) {
                                callback.onAnimationProgress((Float) animation.getAnimatedValue());
                            }
                            setAlpha((Float) animation.getAnimatedValue());
                        }
                    });
                    mainAnimator.playTogether(alphaAnimator);
                    mainAnimator.setInterpolator(getInterpolator());
                    mainAnimator.setDuration(ANIMATION_DURATION_MS);
                    mainAnimator.start();
                }
            };
        }
        // A non-identity current matrix means updateBaseMatrix has already laid the image out;
        // otherwise the runnable waits for that method to run it.
        if (imageRect != null && !currentMatrix.isIdentity()) {
            pendingAnimation.run();
        }
    }

    /**
     * Measures how far each edge of the given rectangle lies inside the image mapped by the
     * matrix, as fractions of the mapped size. A mapped image of (0, 0, 1000, 2000) and rectangle
     * (100, 500, 900, 1500) give ratios 0.1, 0.25, 0.1, 0.25. Each frame scales them by the
     * progress value and passes them to updateClipRatios with that value as alpha.
     */
    private Animator createTileFadeAnimator(Matrix currentMatrix, Rect fromRect, final boolean isDisAppear) {
        final RectF currentRect = new RectF(imageRect);
        currentMatrix.mapRect(currentRect, currentRect);

        float leftDis = fromRect.left - currentRect.left;
        float topDis = fromRect.top - currentRect.top;
        float rightDis = currentRect.right - fromRect.right;
        float bottomDis = currentRect.bottom - fromRect.bottom;

        final float leftRatio = leftDis / currentRect.width();
        final float topRatio = topDis / currentRect.height();
        final float rightRatio = rightDis / currentRect.width();
        final float bottomRatio = bottomDis / currentRect.height();
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1, 0);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The animator runs 1 to 0. Appear uses that directly, so the ratios shrink from
                // full to zero; disappear uses 1 minus it, growing from zero to full.
                float alphaValue = isDisAppear ? 1 - value : value;
                float leftSpent = leftRatio * alphaValue;
                float topSpent = topRatio * alphaValue;
                float rightSpent = rightRatio * alphaValue;
                float bottomSpent = bottomRatio * alphaValue;

                tileManager.updateClipRatios(leftSpent, topSpent, rightSpent, bottomSpent, true, alphaValue);
            }
        });
        return alphaAnimator;
    }

    /**
     * Splits the matrix change in two. The nine matrix values are interpolated element-wise, while
     * the centre of the mapped image follows a path between the start and end centres.
     * MatrixAnimState combines both, overriding the translation implied by the values each frame.
     */
    private Animator createMatrixAnimator(Matrix fromMatrix, Matrix toMatrix, AnimationOptions options) {
        float[] fromValues = new float[9];
        fromMatrix.getValues(fromValues);
        float[] toValues = new float[9];
        toMatrix.getValues(toValues);
        // Stored so the property setters have a target. Its constructor already pushes a matrix to
        // the view before the animator starts.
        matrixAnimState = new MatrixAnimState(this, fromValues);
        PropertyValuesHolder nonTranslate = PropertyValuesHolder.ofObject(
                MATRIX_VALUES_PROPERTY,
                new FloatArrayEvaluator(new float[9]),
                fromValues,
                toValues
        );
        ObjectAnimator nonTrsObAnimator = ObjectAnimator.ofPropertyValuesHolder(matrixAnimState, nonTranslate);
        if (options != null) {
            nonTrsObAnimator.setDuration(options.getMatrixDuration());
            nonTrsObAnimator.setInterpolator(options.getMatrixInterpolator());
        }

        MotionPathProvider pathProvider = null;
        if (options != null) {
            pathProvider = options.getMotionPathProvider();
        }
        // Falls back to the default motion path when no options are given or they supply no
        // provider.
        if (pathProvider == null) {
            pathProvider = AnimationOptions.DEFAULT_MOTION_PATH_PROVIDER;
        }
        RectF baseRect = new RectF(getBaseOriginDisplayRect());
        RectF startFrame = new RectF();
        RectF endFrame = new RectF();
        // The image rectangle mapped by the start and end matrices; their centres are the path's
        // endpoints.
        fromMatrix.mapRect(startFrame, baseRect);
        toMatrix.mapRect(endFrame, baseRect);

        Path path = pathProvider.getPath(
                startFrame.centerX(), startFrame.centerY(),
                endFrame.centerX(), endFrame.centerY()
        );
        // PointFAnimators turns the path into PointF values fed to TRANSLATION_PROPERTY.
        PropertyValuesHolder translateHolder = PointFAnimators.ofPointF(TRANSLATION_PROPERTY, path);
        ObjectAnimator translateAnimator = ObjectAnimator.ofPropertyValuesHolder(matrixAnimState, translateHolder);
        if (options != null) {
            translateAnimator.setDuration(options.getTranslationDuration());
            translateAnimator.setInterpolator(options.getTranslationInterpolator());
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(nonTrsObAnimator, translateAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Drops the target once the combined animation ends.
                matrixAnimState = null;
            }
        });
        return animatorSet;
    }

    /**
     * Write-only adapter: frames go to MatrixAnimState.setValues and the getter returns null; the
     * holder above is built with explicit start and end arrays.
     */
    private static final Property<MatrixAnimState, float[]> MATRIX_VALUES_PROPERTY = new Property<MatrixAnimState, float[]>(float[].class, "nonTranslations") {

        @Override
        public float[] get(MatrixAnimState object) {
            return null;
        }

        @Override
        public void set(MatrixAnimState object, float[] value) {
            object.setValues(value);
        }
    };

    /**
     * Write-only adapter sending each path point to MatrixAnimState.setTranslation; the getter
     * returns null.
     */
    private static final Property<MatrixAnimState, PointF> TRANSLATION_PROPERTY = new Property<MatrixAnimState, PointF>(PointF.class, "translations") {

        @Override
        public PointF get(MatrixAnimState object) {
            return null;
        }

        @Override
        public void set(MatrixAnimState object, PointF value) {
            object.setTranslation(value);
        }
    };

    /**
     * Fades the view's own alpha from 1 to 0; used by the disappear fallback, and subclasses may
     * override it.
     */
    protected ValueAnimator getDefaultDisappearFallbackAnimator() {
        ValueAnimator fallbackAnimator = ValueAnimator.ofFloat(1f, 0f);
        fallbackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((Float) animation.getAnimatedValue());
            }
        });
        return fallbackAnimator;
    }

    @Nullable
    protected abstract Animator getAlphaToOpacityAnimator();

    /**
     * Played alongside every disappear, fallback or not, when non-null; with options its duration
     * and interpolator come from the alpha settings.
     */
    @Nullable
    protected abstract Animator getAlphaToFullTransparentAnimator();

    /**
     * Hook run before each disappear that actually starts, after the running and attachment
     * checks.
     */
    protected void prepareAnimation() {

    }

    public void animateDisappear(@Nullable Rect toRect, @NonNull final Runnable callback) {
        // Uses the target rectangle as its own clip, the default mapper, no mask and no options.
        animateDisappearWithMask(toRect, null, toRect, false, 0, 0, DisappearTransitions.DEFAULT_MAPPER, null, callback);
    }

    public void animateDisappearWithRect(@Nullable Rect toRect, @Nullable Rect toClipRect, boolean needAlphaChange, @Nullable RectMatrixMapper toMatrixMapper, @NonNull Runnable callback) {
        animateDisappearWithMask(toRect, null, toClipRect, needAlphaChange, 0, 0, toMatrixMapper, null, callback);
    }

    public void animateDisappearWithInset(@Nullable Rect toRect, @Nullable Rect toClipRect, boolean needAlphaChange, final int alphaAnimApplyMargin, @Nullable RectMatrixMapper toMatrixMapper, @NonNull Runnable callback) {
        animateDisappearWithMask(toRect, null, toClipRect, needAlphaChange, alphaAnimApplyMargin, 0, toMatrixMapper, null, callback);
    }

    public void animateDisappearWithMask(@Nullable final Rect toRect, @Nullable final int[] maskInsetPixel, @Nullable final Rect toClipRect, final boolean needAlphaChange, final int alphaAnimApplyMargin, final float disCornerRadius, @Nullable final RectMatrixMapper toMatrixMapper, @Nullable final AnimationOptions options, @NonNull final Runnable callback) {
        // Returns without running the callback while a main animation is running.
        if (mainAnimator != null && mainAnimator.isRunning()) {
            return;
        }
        // A detached view skips animation and runs the callback at once.
        if (!ViewCompat.isAttachedToWindow(this)) {
            callback.run();
            return;
        }
        prepareAnimation();
        boolean isEmptySrc = toRect == null || toRect.isEmpty();
        boolean isEmptyClipSrc = toClipRect == null || toClipRect.isEmpty();
        // Without an image, a usable target, a clip or a mapper, the view simply fades out and the
        // callback runs when that fade ends.
        if (imageRect == null || isEmptySrc || isEmptyClipSrc || toMatrixMapper == null) {
            ValueAnimator fallbackAnimator = getDefaultDisappearFallbackAnimator();
            fallbackAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    callback.run();
                }
            });
            mainAnimator = new AnimatorSet();
            // Only clears the field; pending actions are not drained here.
            mainAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mainAnimator = null;
                }
            });
            Animator alphaToOpacityAnimator = getAlphaToFullTransparentAnimator();
            if (alphaToOpacityAnimator != null) {
                mainAnimator.playTogether(fallbackAnimator, alphaToOpacityAnimator);
            } else {
                mainAnimator.play(fallbackAnimator);
            }
            mainAnimator.setInterpolator(getInterpolator());
            mainAnimator.setDuration(ANIMATION_DURATION_MS);
            mainAnimator.start();
            return;
        }
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // Shifts the caller's rectangles in place from screen to view coordinates.
        toRect.offset(-loc[0], -loc[1]);
        toClipRect.offset(-loc[0], -loc[1]);

        Matrix toMatrix = toMatrixMapper.map(imageRect, toRect);
        // Runs from the current matrix to the mapped target, the reverse of the appear direction.
        Animator matrixAnimator = createMatrixAnimator(new Matrix(currentMatrix), new Matrix(toMatrix), options);
        Rect toMergeRect = new Rect(toRect);
        if (maskInsetPixel != null) {
            if (maskInsetPixel.length != 4) {
                throw new IllegalArgumentException("maskInsetPixel length must equal 4");
            }
            toMergeRect.left = toMergeRect.left + maskInsetPixel[0];
            toMergeRect.top = toMergeRect.top + maskInsetPixel[1];
            toMergeRect.right = toMergeRect.right - maskInsetPixel[2];
            toMergeRect.bottom = toMergeRect.bottom - maskInsetPixel[3];
        }
        Animator clipAnimator = createRectDisappearAnimator(toMergeRect, toClipRect, disCornerRadius, true);
        Animator fadeAnimator = null;
        if (needAlphaChange) {
            Rect toMargin = new Rect(toRect);
            toMargin.inset(alphaAnimApplyMargin, alphaAnimApplyMargin);
            fadeAnimator = createTileFadeAnimator(toMatrix, toMargin, true);
        }
        AnimatorSet tileGroup = new AnimatorSet();
        // when the image exceeds the view, the clip runs only in the second half
        boolean clipAfterFade = false;
        if (fadeAnimator != null) {
            RectF currentRect = getCurrentDisplayRect();
            // Any side of the drawn image outside the view bounds sets the flag that delays the
            // clip.
            if (currentRect.left < 0 || currentRect.top < 0 || currentRect.right > getWidth() || currentRect.bottom > getHeight()) {
                tileGroup.playTogether(fadeAnimator, clipAnimator);
                clipAfterFade = true;
            } else {
                tileGroup.playTogether(clipAnimator, fadeAnimator);
            }
        } else {
            tileGroup.playTogether(clipAnimator);
        }
        if (options != null) {
            tileGroup.setDuration(options.getGroupDuration());
            tileGroup.setInterpolator(options.getGroupInterpolator());
        }
        Animator alphaToOpacityAnimator = getAlphaToFullTransparentAnimator();
        // Options set the custom alpha animator's timing; without options the set's 200 ms
        // duration applies to it as well.
        if (options != null && alphaToOpacityAnimator != null) {
            // if custom alpha animation,apply to it
            alphaToOpacityAnimator.setDuration(options.getAlphaDuration());
            alphaToOpacityAnimator.setInterpolator(options.getAlphaInterpolator());
        }

        // Tells the tile manager a disappear is under way before the animation starts.
        tileManager.markDisappearing();
        mainAnimator = new AnimatorSet();
        if (alphaToOpacityAnimator != null) {
            mainAnimator.playTogether(matrixAnimator, tileGroup, alphaToOpacityAnimator);
        } else {
            mainAnimator.playTogether(matrixAnimator, tileGroup);
        }
        mainAnimator.setInterpolator(getInterpolator());
        if (options == null) {
            mainAnimator.setDuration(ANIMATION_DURATION_MS);
        }
        if (clipAfterFade) {
            // Half of the longest duration readable here. With options giving the group 400 ms,
            // the main set has none set, so the clip waits 200 ms and runs for 200 ms.
            long delayTime = Math.max(Math.max(tileGroup.getDuration(), fadeAnimator.getDuration()), mainAnimator.getDuration()) / 2;
            clipAnimator.setStartDelay(delayTime);
            clipAnimator.setDuration(delayTime);
        }
        mainAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clears the field before the callback, so the callback sees the view idle;
                // pending actions are not drained.
                mainAnimator = null;
                callback.run();
            }
        });
        mainAnimator.start();
    }

    private void updateBaseMatrix() {
        // Needs a measured view and a rectangle. The configuration lays a copy of the rectangle
        // into the view, and its default matrix for the current rotation becomes both base and
        // current, discarding zoom and pan. The scale range is then recomputed and any deferred
        // appear animation started.
        if (getWidth() > 0 && getHeight() > 0 && imageRect != null && configuration != null) {
            RectF baseRect = new RectF(imageRect);
            configuration.layoutImage(getViewRect(), baseRect);
            Matrix matrix = new Matrix(configuration.getDefaultMatrix(getImageRotateDegrees()));
            baseMatrix.set(matrix);
            currentMatrix.set(matrix);
            setImageMatrix(new Matrix(currentMatrix));
            updateScaleRange();
            runPendingAnimation();
        }
    }

    @NonNull
    public Rotation getImageRotateDegrees() {
        return rotation;
    }

    public void setImageRotateDegrees(@NonNull Rotation rotation) {
        // The rotation is stored even when the view cannot lay out yet; updateBaseMatrix applies
        // it later.
        checkMainThread();
        if (this.rotation == rotation) {
            return;
        }
        this.rotation = rotation;
        // Keeps the image point at the centre of the visible part of the image at the view centre
        // across the rotation. The point is mapped back to image coordinates with the old matrix,
        // re-mapped with the new default one, and shifted to the centre. Each axis is then
        // corrected: a side no wider than the view is centred, otherwise edges are snapped so no
        // gap shows.
        if (getWidth() > 0 && getHeight() > 0 && imageRect != null && configuration != null) {
            cancelAnimations();
            final float[] touchMapping;
            if (currentMatrix.isIdentity()) {
                touchMapping = null;
            } else {
                RectF virtualRect = getCurrentDisplayRect();
                // intersect shrinks virtualRect to the visible part; without overlap there is no
                // anchor and only the relayout happens.
                boolean intersect = virtualRect.intersect(getViewRect());
                touchMapping = intersect ? new float[]{virtualRect.centerX(), virtualRect.centerY()} : null;
                if (touchMapping != null) {
                    Matrix inverse = new Matrix();
                    currentMatrix.invert(inverse);
                    inverse.mapPoints(touchMapping);
                }
            }
            updateBaseMatrix();
            applyConfiguration();

            if (touchMapping != null) {
                RectF viewRect = getViewRect();
                currentMatrix.mapPoints(touchMapping);
                // currentMatrix is edited in place after updateBaseMatrix installed a fresh copy,
                // so the invalidate below draws these shifts.
                currentMatrix.postTranslate(viewRect.centerX() - touchMapping[0], viewRect.centerY() - touchMapping[1]);
                RectF virtualRect = getCurrentDisplayRect();

                // Horizontal and vertical corrections both use the rectangle measured after
                // centring, since a horizontal shift leaves vertical bounds unchanged.
                if (virtualRect.width() <= viewRect.width()) {
                    currentMatrix.postTranslate(viewRect.centerX() - virtualRect.centerX(), 0f);
                } else if (virtualRect.left > 0) {
                    currentMatrix.postTranslate(-virtualRect.left, 0f);
                } else if (virtualRect.right < viewRect.right) {
                    currentMatrix.postTranslate(viewRect.right - virtualRect.right, 0f);
                }
                if (virtualRect.height() <= viewRect.height()) {
                    currentMatrix.postTranslate(0f, viewRect.centerY() - virtualRect.centerY());
                } else if (virtualRect.top > 0) {
                    currentMatrix.postTranslate(0f, -virtualRect.top);
                } else if (virtualRect.bottom < viewRect.bottom) {
                    currentMatrix.postTranslate(0f, viewRect.bottom - virtualRect.bottom);
                }
            }
            ViewCompat.postInvalidateOnAnimation(TouchBaseImageView.this);
        }
    }

    private void runPendingAnimation() {
        if (pendingAnimation != null) {
            pendingAnimation.run();
        }
    }

    public boolean isIdle() {
        // Enforces that a stored animator is always running; a stale reference throws rather than
        // counting as busy.
        if (mainAnimator != null && !mainAnimator.isRunning()) {
            throw new IllegalStateException("mAppearOrDisAppearAnimator is not null but not running");
        }
        if (ratioAnimator != null && !ratioAnimator.isRunning()) {
            throw new IllegalStateException("mImageRatioSwitchAnimator is not null but not running");
        }
        return mainAnimator == null && ratioAnimator == null;
    }

    public Matrix getCurrentDisplayMatrix() {
        // Copies, so callers cannot alter the drawn matrix.
        return new Matrix(currentMatrix);
    }

    protected Matrix getBaseRectMatrix() {
        return new Matrix(baseMatrix);
    }

    protected RectF getBaseOriginDisplayRect() {
        // Null when no image is set; otherwise a copy of the image rectangle in image coordinates.
        return imageRect == null ? null : new RectF(imageRect);
    }

    protected RectF getBaseDisplayRect() {
        // Where the image sits under the base matrix from the last layout.
        RectF baseRect = new RectF(getBaseOriginDisplayRect());
        Matrix baseMatrix = getBaseRectMatrix();
        baseMatrix.mapRect(baseRect);
        return baseRect;
    }

    protected RectF getMiniBaseDisplayRect() {
        // Where the image would sit under the configuration's minimum matrix for the current
        // rotation.
        RectF baseRect = new RectF(getBaseOriginDisplayRect());
        Matrix miniMatrix = getMiniMatrix();
        miniMatrix.mapRect(baseRect);
        return baseRect;
    }

    protected Matrix getMiniMatrix() {
        return configuration.getMiniMatrix(getImageRotateDegrees());
    }

    protected RectF getViewRect() {
        return new RectF(0f, 0f, getWidth(), getHeight());
    }

    public RectF getCurrentDisplayRect() {
        // The image rectangle in view coordinates as currently drawn.
        RectF currentRect = new RectF(getBaseOriginDisplayRect());
        getCurrentDisplayMatrix().mapRect(currentRect);
        return currentRect;
    }

    protected RectF getDefaultDisplayRect() {
        RectF defaultRect = new RectF(getBaseOriginDisplayRect());
        // Asks the configuration again on every call, unlike baseMatrix, which is cached at the
        // last layout.
        new Matrix(this.configuration.getDefaultMatrix(getImageRotateDegrees())).mapRect(defaultRect);
        return defaultRect;
    }

    protected float getMaxScaleValue() {
        return this.maxScale;
    }

    protected float getMinScaleValue() {
        return this.minScale;
    }

    public void log(String message) {
        if (mIsDebug) {
            Log.d(TAG, message);
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // Drawables owned by the tile manager pass verifyDrawable, so their invalidations redraw
        // the whole view.
        if (verifyDrawable(drawable)) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return super.verifyDrawable(who) || tileManager.verifyDrawable(who);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases tile resources but keeps the image rectangle and matrices.
        tileManager.releaseTiles();
    }

    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AndroidRuntimeException("TouchTileImageView method can only be call on main thread");
        }
    }

    public void setViewVisibleRect(@Nullable RectF rect) {
        checkMainThread();
        // Stores a copy and invalidates only when the rectangle actually changes, including
        // clearing a previously set one.
        if (rect != null) {
            if (!rect.equals(viewVisibleRect)) {
                viewVisibleRect = new RectF(rect);
                invalidate();
            }
        } else {
            if (viewVisibleRect != null) {
                viewVisibleRect = null;
                invalidate();
            }
        }
    }

    @Nullable
    public RectF getViewVisibleRect() {
        if (viewVisibleRect == null) {
            return null;
        }
        // Returns a copy so callers cannot alter the stored rectangle.
        return new RectF(viewVisibleRect);
    }

    /**
     * Combines animated matrix values with a separately animated centre point. If the values map
     * the image centre to (500, 800) and the point is (600, 900), a post-translate of (100, 100)
     * puts the centre on the point. Every change pushes a fresh matrix copy to the owner.
     */
    static class MatrixAnimState {

        private final TouchBaseImageView owner;
        private final Matrix mMatrix = new Matrix();
        private final RectF tempRect = new RectF();
        private final RectF mRectF;
        private final float[] values;//  0,    1,2,3,  4,  5,6,7,    8
        private float translationX;//m0,m1,m2,  m3,m4,m5,  m6,m7,m8
        private float translationY;

        MatrixAnimState(TouchBaseImageView owner, float[] values) {
            this.owner = owner;
            // Captures the owner's image rectangle at construction; later changes to the owner's
            // rectangle are not seen.
            this.mRectF = new RectF(this.owner.getBaseOriginDisplayRect());
            // Cloned, so later copies into this array never write into the caller's array.
            this.values = values.clone();
            applyMatrix();
        }

        void setValues(float[] values) {
            // Copies as many values as the incoming array holds, so it expects the full nine.
            System.arraycopy(values, 0, this.values, 0, values.length);
            applyMatrix();
        }

        void setTranslation(PointF point) {
            this.translationX = point.x;
            this.translationY = point.y;
            applyMatrix();
        }

        private void applyMatrix() {
            mMatrix.setValues(values);
            mMatrix.mapRect(tempRect, mRectF);
            float deltaX = this.translationX - tempRect.centerX();
            float deltaY = this.translationY - tempRect.centerY();
            mMatrix.postTranslate(deltaX, deltaY);
            owner.setImageMatrix(new Matrix(mMatrix));
        }

        /**
         * Returns the live internal matrix, which the next update overwrites.
         */
        Matrix getMatrix() {
            return mMatrix;
        }
    }
}
