/*
 * For one image and view rectangle, builds a set of base matrices and answers queries for a given
 * rotation. The queries cover a matrix for each quarter turn, a fill matrix, a fit matrix and a
 * choice among candidate matrices that matches a given matrix's scale. initialize must run first,
 * because every other method reads the fields it sets. updateScale then rewrites centerScaled and
 * mirror from centerMatrix and secondaryMirror, and those two rewritten matrices feed
 * findBestMatrix and getFitMatrix.
 */
package app.main;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageMatrices implements ImageConfiguration {

    /**
     * A copy of the view, so later changes to the caller's RectF do not move the pivot used by
     * updateScale or the rectangle passed to MatrixCalculator.
     */
    protected RectF viewRect;
    protected MatrixSource fill;
    protected MatrixSource normal;
    protected MatrixSource rectMatrix;
    protected MatrixSource centerMatrix;
    /**
     * centerScaled and centerMatrix are built from the same arguments. centerMatrix stays as the
     * base, and centerScaled is overwritten by each updateScale call. mirror and secondaryMirror
     * are paired the same way.
     */
    protected MatrixSource centerScaled;
    protected MatrixSource rotate90;
    protected MatrixSource rotate180;
    protected MatrixSource rotate270;
    protected MatrixSource normalTarget;
    protected MatrixSource flippedTarget;
    protected MatrixSource mirror;
    protected MatrixSource secondaryMirror;

    @Override
    public void initialize(RectF image, RectF view) {
        fill = new FillMatrix(image, view);
        normal = new FitMatrix(image, view);
        rectMatrix = new RectToRectMatrix(image, view);
        centerScaled = new CenterMatrix(image, view);
        centerMatrix = new CenterMatrix(image, view);
        viewRect = new RectF(view);
        rotate90 = buildRotate90(image, view);
        rotate180 = buildRotate180(image, view);
        rotate270 = buildRotate270(image, view);
        normalTarget = MatrixCalculator.createNormalTarget(image, view);
        flippedTarget = MatrixCalculator.createFlippedTarget(image, view);
        mirror = MatrixCalculator.createMirror(image, view);
        secondaryMirror = MatrixCalculator.createMirror(image, view);
    }

    @Override
    public void updateScale(Matrix scaleMatrix) {
        // The factor is the reciprocal of MathUtil.getScale's result. For example, 2 gives a
        // pre-scale of 0.5 about the view centre, and a result of 0 gives an infinite factor.
        float scale = 1.0F / MathUtil.getScale(scaleMatrix);
        // Each call starts from a copy of the unscaled base, so repeated calls replace the earlier
        // scaling instead of compounding it.
        Matrix c = new Matrix(centerMatrix.getMatrix());
        c.preScale(scale, scale, viewRect.centerX(), viewRect.centerY());
        centerScaled.getMatrix().set(c);
        Matrix cc = new Matrix(secondaryMirror.getMatrix());
        cc.preScale(scale, scale, viewRect.centerX(), viewRect.centerY());
        mirror.getMatrix().set(cc);
    }

    /**
     * Points are rotated 90 degrees about the origin, then shifted, then passed through the
     * image-to-rect mapping with the view's width and height swapped. Example: view
     * (0,0,1080,1920) maps (x,y) to (-y,x), giving (-1920,0,0,1080), so the shift is (+1920, 0).
     */
    private static MatrixSource buildRotate90(RectF image, RectF view) {
        final Matrix rotate90 = new Matrix();
        rotate90.postRotate(90);
        final RectF rotatedView = new RectF(view);
        rotate90.mapRect(rotatedView);
        rotate90.postTranslate(-rotatedView.left, -rotatedView.top);
        rotate90.postConcat(new RectToRectMatrix(image, new RectF(0, 0, view.height(), view.width())).getMatrix());
        return new MatrixSource() {
            @Override
            @NonNull
            public Matrix getMatrix() {
                return rotate90;
            }
        };
    }

    /**
     * Starts from the fit matrix. The shift uses the view rotated 180 degrees about the
     * origin, which brings its top-left back to the origin.
     */
    private static MatrixSource buildRotate180(RectF image, RectF view) {
        final MatrixSource rotate180 = new FitMatrix(image, view);
        rotate180.getMatrix().postRotate(180);
        final RectF rotatedView = new RectF(view);
        final Matrix viewRotation = new Matrix();
        viewRotation.postRotate(180);
        viewRotation.mapRect(rotatedView);
        // Example: view (0,0,1080,1920) rotated 180 degrees becomes (-1080,-1920,0,0), so the
        // shift is (+1080, +1920).
        rotate180.getMatrix().postTranslate(-rotatedView.left, -rotatedView.top);
        return rotate180;
    }

    /**
     * Built like the 90-degree case, but (x,y) maps to (y,-x). For example, view (0,0,1080,1920)
     * becomes (0,-1080,1920,0), so the shift is (0, +1080).
     */
    private static MatrixSource buildRotate270(RectF image, RectF view) {
        final Matrix rotate270 = new Matrix();
        rotate270.postRotate(270);
        final RectF rotatedView = new RectF(view);
        rotate270.mapRect(rotatedView);
        rotate270.postTranslate(-rotatedView.left, -rotatedView.top);
        rotate270.postConcat(new RectToRectMatrix(image, new RectF(0, 0, view.height(), view.width())).getMatrix());
        return new MatrixSource() {
            @Override
            @NonNull
            public Matrix getMatrix() {
                return rotate270;
            }
        };
    }

    @Override
    @NonNull
    public Matrix getRotationMatrix(Rotation rotation) {
        // For 90 and 270 degrees, the returned matrix is the one built in initialize, so a caller
        // that changes it changes later results too.
        switch (rotation) {
            case ROTATE_NORMAL:
                return normal.getMatrix();
            case ROTATE_90:
                return rotate90.getMatrix();
            case ROTATE_180:
                return rotate180.getMatrix();
            case ROTATE_270:
                return rotate270.getMatrix();
            default:
                throw new IllegalArgumentException("unknown imageRotateDegrees");
        }
    }

    @Override
    public Matrix[] getMatrices(Rotation rotation) {
        return new Matrix[0];
    }

    @Override
    public Transformer getTransformer(Rotation rotation) {
        // Wraps the same matrix that getFillMatrix computes for this rotation.
        return new MatrixTransformer(MatrixCalculator.calculateTarget(fill.getMatrix(), normalTarget.getMatrix(), viewRect, rotation));
    }

    @Override
    public Transformer[] getTransformers() {
        return new Transformer[] { new IdentityTransformer() };
    }

    @Override
    public Matrix findBestMatrix(Matrix matrix, Rotation rotation) {

        // The three candidates are the fill target, the rect-based flipped target and the
        // centre-based mirror. The last two are the same values getFitMatrix compares.
        Matrix target = MatrixCalculator.calculateTarget(fill.getMatrix(), normalTarget.getMatrix(), viewRect, rotation);

        Matrix flippedTarget = MatrixCalculator.calculateRect(rectMatrix.getMatrix(), this.flippedTarget.getMatrix(), viewRect, rotation);

        Matrix mirror = MatrixCalculator.calculateCenter(centerScaled.getMatrix(), this.mirror.getMatrix(), viewRect, rotation);

        float targetScale = MathUtil.getScale(target);
        float flippedScale = MathUtil.getScale(flippedTarget);
        float mirrorScale = MathUtil.getScale(mirror);

        List<Pair<Float, Matrix>> fill = new ArrayList<>();
        fill.add(Pair.create(targetScale, target));
        fill.add(Pair.create(flippedScale, flippedTarget));
        // The mirror candidate is considered only when its scale is larger than the fill target's.
        if (mirrorScale > targetScale) {
            fill.add(Pair.create(mirrorScale, mirror));
        }

        // Sorts by scale from smallest to largest. The sort is stable, so candidates with equal
        // scales keep the order in which they were added.
        Collections.sort(fill, new Comparator<Pair<Float, Matrix>>() {
            @Override
            public int compare(Pair<Float, Matrix> lhs, Pair<Float, Matrix> rhs) {
                if (lhs.first > rhs.first) {
                    return 1;
                } else {
                    if (lhs.first < rhs.first) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });

        // Returns the first candidate whose scale FloatUtils.isEqual judges equal to the given
        // matrix's scale, and the smallest-scale candidate when none match. Example: candidates
        // with scales 1.0 (flipped), 1.5 (target) and 2.0 (mirror) and an input scale of 1.5
        // return the target, while an input of 3.0 returns flipped.
        float scale = MathUtil.getScale(matrix);
        int pos = 0;
        for (int i = 0; i < fill.size(); i++) {
            Pair<Float, Matrix> pair = fill.get(i);
            if (FloatUtils.isEqual(pair.first, scale)) {
                pos = i;
                break;
            }
        }
        return fill.get(pos).second;
    }

    @Override
    @NonNull
    public Matrix getFillMatrix(Rotation rotation) {
        return MatrixCalculator.calculateTarget(fill.getMatrix(), normalTarget.getMatrix(), viewRect, rotation);
    }

    @Override
    @NonNull
    public Matrix getFitMatrix(Rotation rotation) {
        // Returns whichever of the two candidates has the larger scale, and flipped on a tie.
        Matrix flipped = MatrixCalculator.calculateRect(rectMatrix.getMatrix(), this.flippedTarget.getMatrix(), viewRect, rotation);
        Matrix mirror = MatrixCalculator.calculateCenter(centerScaled.getMatrix(), this.mirror.getMatrix(), viewRect, rotation);
        if (MathUtil.getScale(flipped) >= MathUtil.getScale(mirror)) {
            return flipped;
        }
        return mirror;
    }
}
