package com.evtatec.math;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.IFloatStroke;
import com.evtatec.engine.InputCharacter;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.engine.OutOfMemoryException;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.math.IMathInvoker;
import com.evtatec.internal.math.ServiceInitializer;
import com.evtatec.internal.math.VO_MATH_T;

/**
 * A math document holding the input to be recognized.
 */
public final class  MathDocument extends EngineObject{
    /**
     * One invoker is shared by all documents; every call passes the document it acts on.
     */
    private static final IMathInvoker iMathInvoker = new IMathInvoker();

    static {
        // Runs once when the class is initialized, which the language guarantees happens before
        // create or any instance method runs.
        ServiceInitializer.initialize();
    }
    
    /**
     * Factory: asks the library for a native math document owned by the given engine and wraps its
     * reference.
     */
    public static final MathDocument create(Engine engine)
            throws NullPointerException, IllegalStateException, LimitExceededException,
            OutOfMemoryException {

        // Checked first so a null engine fails with this message instead of at
        // engine.getNativeReference().
        if (engine == null) {
            throw new NullPointerException("invalid parent engine: null is not allowed");
        }

        // The native object is created before the wrapper. If creation throws, no MathDocument
        // exists to release.
        return new MathDocument(
                engine,
                Library.createObject(engine.getNativeReference(), VO_MATH_T.VO_MathDocument.getValue()));
    }

    /**
     * Clears the math document.
     * @throws IllegalStateException if the math document has been released
     */
    public final void clear() throws IllegalStateException {
        iMathInvoker.clear(this);
    }

    /**
     * Adds a stroke to the math document.
     * @throws NullPointerException if stroke is null
     * @throws IllegalArgumentException if stroke has no point
     * @throws IllegalStateException if the math document has been released
     */
    public final void addStroke(IFloatStroke stroke) throws IllegalStateException, NullPointerException {
        iMathInvoker.addStroke(this, stroke);
    }

    /**
     * Adds a stroke to the math document.
     * @throws NullPointerException if xs or ys are null
     * @throws IllegalArgumentException if xs and ys are of different length or empty
     * @throws IllegalStateException if the math document has been released
     */
    public final void addStroke(float[] xs, float[] ys)
            throws NullPointerException, IllegalArgumentException, IllegalStateException {
        iMathInvoker.addStroke(this, xs, ys);
    }

    /**
     * Adds a stroke to the math document.
     * @throws NullPointerException if xs or ys are null
     * @throws IllegalArgumentException if xOffset, yOffset or count is negative or if (offset + count) is greater
     * than the length of xs or ys
     * @throws IllegalStateException if the math document has been released
     */
    public final void addStroke(float[] xs, int xOffset, float[] ys, int yOffset, int count)
            throws NullPointerException, IllegalArgumentException, IllegalStateException {
        // offset + count must not exceed the array length. For example, xOffset 2 with count 4
        // needs xs.length of at least 6.
        iMathInvoker.addStroke(this, xs, xOffset, ys, yOffset, count);
    }

    /**
     * Adds a stroke to the math document.
     * @throws NullPointerException if xs or ys are null
     * @throws IllegalArgumentException if xOffset, yOffset or count is negative or if the last element index exceeds
     * the length of xs or ys or if xStride or yStride is less than 1
     * @throws IllegalStateException if the math document has been released
     */
    public final void addStroke(
            final float[] xs, final int xOffset, final int xStride,
            final float[] ys, final int yOffset, final int yStride,
            final int count)
            throws NullPointerException, IllegalArgumentException, IllegalStateException {
        // The last index read is offset + (count - 1) * stride. For example, offset 1, stride 2
        // and count 3 reach index 5, so the array needs length 6 or more.
        iMathInvoker.addStroke(this, xs, xOffset, xStride, ys, yOffset, yStride, count);
    }

    /**
     * Adds a character to the math document.
     * @throws IllegalArgumentException if width or height is invalid
     */
    public final void addCharacter(InputCharacter character, float x, float y, float width, float height)
            throws NullPointerException, InvalidObjectException, IllegalArgumentException, IllegalStateException {
        iMathInvoker.addCharacter(this, character, x, y, width, height);
    }

    /**
     * Deletes the component at the given index.
     * @throws IllegalStateException if the math document has been released
     * @throws IndexOutOfBoundsException if the index is invalid
     */
    public final void deleteComponentAt(int index) throws IllegalStateException, IndexOutOfBoundsException {
        iMathInvoker.deleteComponentAt(this, index);
    }

    /**
     * Restores the deleted component at the given index.
     * @throws IllegalStateException if the math document has been released
     * @throws IndexOutOfBoundsException if the index is invalid
     */
    public final void undeleteComponentAt(int index) throws IllegalStateException, IndexOutOfBoundsException {
        // Takes the same index as deleteComponentAt, so a deleted component is restored by the
        // index it had.
        iMathInvoker.undeleteComponentAt(this, index);
    }

    /**
     * Tells whether a parse tree is available.
     */
    public final boolean hasParseTree() throws IllegalStateException, LimitExceededException {
        // Can throw LimitExceededException like getParseTree, so checking first does not avoid
        // that exception.
        return iMathInvoker.hasParseTree(this);
    }

    /**
     * Gives the parse tree of the math document.
     * @throws IllegalStateException if the math document has been released
     * @throws LimitExceededException if a limit is exceeded
     */
    public final MathNode getParseTree() throws IllegalStateException, LimitExceededException {
        return iMathInvoker.getParseTree(this);
    }

    /**
     * Gives the number of scratch-outs.
     */
    public final int getScratchOutCount() throws IllegalStateException {
        return iMathInvoker.getScratchOutCount(this);
    }

    /**
     * Gives the scratch-out at the given index.
     */
    public final MathScratchOut getScratchOutAt(int index)
            throws IllegalStateException, IndexOutOfBoundsException, LimitExceededException {
        return iMathInvoker.getScratchOutAt(this, index);
    }

    /**
     * Constructs an instance of this class.
     * @param engine the parent engine as source of memory for this instance
     * @param nativeReference the native reference of this instance
     * @throws NullPointerException if the engine is null
     * @throws IllegalArgumentException if the native reference is invalid
     */
    MathDocument(Engine engine, long nativeReference) throws NullPointerException, IllegalArgumentException {
        // Package-private; outside callers go through create, which validates the engine.
        super(engine, nativeReference);
    }
}
