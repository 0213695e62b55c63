/*
 * Wraps a native math-document interface. Each public method rejects bad Java arguments, resolves
 * the engine and target native references, and looks up the interface with Library.getInterface.
 * It then fills a ParameterList subclass and invokes one interface function chosen by index.
 * Failure is detected from the call's return convention (false, -1 or a zero pointer) and passed
 * to Library.getError. The four addStroke overloads differ only in how they read coordinates, and
 * all copy them into one interleaved Float32 array first.
 */
package com.evtatec.internal.math;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.IFloatStroke;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.Float32;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.math.MathNode;
import com.evtatec.math.MathScratchOut;

/**
 * @exclude
 * <br>Defines an object that is able to invoke the functions of the
 * {@link VO_MATH_I#VO_IMathDocument} interface.
 */
public final class IMathInvoker
{
  /**
   * Interface identifier passed to Library.getInterface by every method to reach the math-document
   * function table of a target.
   */
  private static final int
    IFACE = VO_MATH_I.VO_IMathDocument.getValue();
  /**
   * Function selectors passed to the invoke calls; each value must match the position of that
   * function in the native interface, so they cannot be renumbered independently of it.
   */
  private static final int
    CLEAR = 0, ADD_STROKE = 1, ADD_CHARACTER = 2, DELETE_COMPONENT_AT = 3,
    UNDELETE_COMPONENT_AT = 4, HAS_PARSE_TREE = 5, GET_PARSE_TREE = 6,
    GET_SCRATCH_OUT_COUNT = 7, GET_SCRATCH_OUT_AT = 8;

  /**
   * Resets the document through function CLEAR, passing only the engine and target references.
   */
  public final void clear(EngineObject target)
    throws NullPointerException, IllegalStateException,
           InvalidOperationException
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    // The engine reference comes from the target itself, so the call always runs on the engine
    // that owns the target.
    final long engine = target.getEngine().getNativeReference();
    final long targetRef = target.getNativeReference();
    final long iface = Library.getInterface(engine, targetRef, IFACE);
    final ClearParameters params = new ClearParameters();
    params.engine.set(engine);
    params.target.set(targetRef);
    // A false return from the boolean-style function marks failure, which is then reported through
    // Library.getError for this engine.
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, CLEAR, params))
      Library.getError(engine);
  }

  /**
   * Adds a stroke read point by point from an IFloatStroke; a stroke with zero points is rejected
   * before any native work starts.
   */
  public final void addStroke(EngineObject target, IFloatStroke stroke)
    throws IllegalStateException, InvalidOperationException,
           NullPointerException, IllegalArgumentException
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    if (stroke == null)
      throw new NullPointerException("invalid stroke: null is not allowed");
    final int count = stroke.getPointCount();
    if (count <= 0)
      throw new IllegalArgumentException("invalid stroke: must have at least one point");
    final long engine = target.getEngine().getNativeReference();
    final long targetRef = target.getNativeReference();
    final long iface = Library.getInterface(engine, targetRef, IFACE);
    final AddStrokeParameters params = new AddStrokeParameters();
    // Two slots per point: for a count of 3 the array holds x0, y0, x1, y1, x2, y2 in that order.
    final Float32[] xyCoordinates = Float32.newArray(2 * count);
    for (int i = 0, j = 0; i < count; ++i)
    {
      xyCoordinates[j++].set(stroke.getX(i));
      xyCoordinates[j++].set(stroke.getY(i));
    }
    params.engine.set(engine);
    params.target.set(targetRef);
    // The x pointer starts at the first element and the y pointer at the second, and both step 8
    // bytes per point, which is one x,y pair of 32-bit floats, so each pointer visits only its own
    // coordinate.
    params.x.set(xyCoordinates[0]);
    params.xByteStride.set(8L);
    params.y.set(xyCoordinates[1]);
    params.yByteStride.set(8L);
    // pointCount goes into an unsigned 32-bit slot, which is why callers reject a count of zero or
    // less before reaching here.
    params.pointCount.set(count);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, ADD_STROKE,
                                                params))
      Library.getError(engine);
  }

  /**
   * Same as the IFloatStroke overload, taking point i from x[i] and y[i]; both arrays must be
   * non-null, equal in length and non-empty.
   */
  public final void addStroke(EngineObject target, float[] x, float[] y)
    throws IllegalStateException, InvalidOperationException,
           NullPointerException, IllegalArgumentException
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    if (x == null)
      throw new NullPointerException("invalid x coordinate array: null is not allowed");
    if (y == null)
      throw new NullPointerException("invalid y coordinate array: null is not allowed");
    // Checked before the empty test, so two arrays of different lengths are always reported as a
    // length mismatch even if one is empty.
    if (x.length != y.length)
      throw new IllegalArgumentException("invalid x and y coordinate arrays: must have the same length");
    if (x.length == 0)
      throw new IllegalArgumentException("invalid x and y coordinate arrays: must not be empty");
    final long engine = target.getEngine().getNativeReference();
    final long targetRef = target.getNativeReference();
    final long iface = Library.getInterface(engine, targetRef, IFACE);
    final AddStrokeParameters params = new AddStrokeParameters();
    final int count = x.length;
    final Float32[] xyCoordinates = Float32.newArray(2 * count);
    for (int i = 0, j = 0; i < count; ++i)
    {
      xyCoordinates[j++].set(x[i]);
      xyCoordinates[j++].set(y[i]);
    }
    params.engine.set(engine);
    params.target.set(targetRef);
    params.x.set(xyCoordinates[0]);
    params.xByteStride.set(8L);
    params.y.set(xyCoordinates[1]);
    params.yByteStride.set(8L);
    params.pointCount.set(count);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, ADD_STROKE,
                                                params))
      Library.getError(engine);
  }

  /**
   * Reads count points from contiguous runs: x[xOffset .. xOffset+count-1] and y[yOffset ..
   * yOffset+count-1].
   */
  public final void addStroke(EngineObject target, float[] x, int xOffset,
                              float[] y, int yOffset, int count)
    throws IllegalStateException, InvalidOperationException,
           NullPointerException, IllegalArgumentException
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    if (x == null)
      throw new NullPointerException("invalid x coordinate array: null is not allowed");
    if (y == null)
      throw new NullPointerException("invalid y coordinate array: null is not allowed");
    // Rejects zero and negative counts, so at least one point is always sent.
    if (count <= 0)
      throw new IllegalArgumentException("invalid count: must be >= 0");
    if (x.length < count)
      throw new IllegalArgumentException("invalid x: not enough elements");
    if (y.length < count)
      throw new IllegalArgumentException("invalid y: not enough elements");
    // Each offset must lie inside its own array, independently of the other array.
    if (xOffset < 0 || xOffset >= x.length)
      throw new IllegalArgumentException("invalid xOffset: out of range");
    if (yOffset < 0 || yOffset >= y.length)
      throw new IllegalArgumentException("invalid yOffset: out of range");
    // The run must end inside the array: with xOffset 2 and count 5, x needs at least 7 elements,
    // so a length of 6 fails here.
    if (xOffset + count > x.length || yOffset + count > y.length)
      throw new IllegalArgumentException("invalid count: out of range");
    final long engine = target.getEngine().getNativeReference();
    final long targetRef = target.getNativeReference();
    final long iface = Library.getInterface(engine, targetRef, IFACE);
    final AddStrokeParameters params = new AddStrokeParameters();
    final Float32[] xyCoordinates = Float32.newArray(2 * count);
    for (int i = 0, j = 0; i < count; ++i)
    {
      // The offsets shift only the source index; the destination stays interleaved from slot 0.
      xyCoordinates[j++].set(x[i + xOffset]);
      xyCoordinates[j++].set(y[i + yOffset]);
    }
    params.engine.set(engine);
    params.target.set(targetRef);
    params.x.set(xyCoordinates[0]);
    params.xByteStride.set(8L);
    params.y.set(xyCoordinates[1]);
    params.yByteStride.set(8L);
    params.pointCount.set(count);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, ADD_STROKE,
                                                params))
      Library.getError(engine);
  }

  /**
   * Reads count points with separate strides, so point i comes from x[xOffset + i*xStride] and
   * y[yOffset + i*yStride]; this allows, for example, reading from one shared array holding x,y
   * pairs.
   */
  public final void addStroke(EngineObject target, float[] x, int xOffset,
                              int xStride, float[] y, int yOffset, int yStride,
                              int count)
    throws IllegalStateException, InvalidOperationException,
           NullPointerException, IllegalArgumentException
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    if (x == null)
      throw new NullPointerException("invalid x coordinate array: null is not allowed");
    if (y == null)
      throw new NullPointerException("invalid y coordinate array: null is not allowed");
    if (count <= 0)
      throw new IllegalArgumentException("invalid count: must be >= 0");
    if (x.length < count)
      throw new IllegalArgumentException("invalid x: not enough elements");
    if (y.length < count)
      throw new IllegalArgumentException("invalid y: not enough elements");
    if (xOffset < 0 || xOffset >= x.length)
      throw new IllegalArgumentException("invalid xOffset: out of range");
    // A stride below 1 is rejected, so points are always read forward without repeats.
    if (xStride < 1)
      throw new IllegalArgumentException("invalid xStride: out of range");
    // The last point read is at xOffset + (count-1)*xStride and must be a valid index: with
    // xOffset 1, xStride 3 and count 4 that index is 10, so x needs at least 11 elements.
    if (xOffset + (count - 1) * xStride >= x.length)
      throw new IllegalArgumentException("invalid xOffset, xStride and count combination: out of range");
    if (yOffset < 0 || yOffset >= y.length)
      throw new IllegalArgumentException("invalid yOffset: out of range");
    if (yStride < 1)
      throw new IllegalArgumentException("invalid yStride: out of range");
    if (yOffset + (count - 1) * yStride >= y.length)
      throw new IllegalArgumentException("invalid yOffset, yStride and count combination: out of range");
    final long engine = target.getEngine().getNativeReference();
    final long targetRef = target.getNativeReference();
    final long iface = Library.getInterface(engine, targetRef, IFACE);
    final AddStrokeParameters params = new AddStrokeParameters();
    final Float32[] xyCoordinates = Float32.newArray(2 * count);
    // k and l walk the source arrays by their strides while j fills the destination two slots per
    // point.
    for (int i = 0, j = 0, k = xOffset, l = yOffset; i < count; ++i)
    {
      xyCoordinates[j++].set(x[k]);
      xyCoordinates[j++].set(y[l]);
      k += xStride;
      l += yStride;
    }
    params.engine.set(engine);
    params.target.set(targetRef);
    params.x.set(xyCoordinates[0]);
    params.xByteStride.set(8L);
    params.y.set(xyCoordinates[1]);
    params.yByteStride.set(8L);
    params.pointCount.set(count);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, ADD_STROKE,
                                                params))
      Library.getError(engine);
  }

  /**
   * Places an existing character object into the document inside the box given by x, y, width and
   * height.
   */
  public final void addCharacter(EngineObject target, EngineObject character,
                                 float x, float y, float width, float height)
    throws NullPointerException, InvalidObjectException,
           IllegalStateException, InvalidOperationException,
           IllegalArgumentException
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    if (character == null)
      throw new NullPointerException("invalid character: null is not allowed");
    // x and y may be negative or zero but must be finite; width and height must also be finite and
    // strictly positive.
    if (Float.isNaN(x))
      throw new IllegalArgumentException("invalid x: NaN is not allowed");
    if (Float.isInfinite(x))
      throw new IllegalArgumentException("invalid x: infinitely large magnitude is not allowed");
    if (Float.isNaN(y))
      throw new IllegalArgumentException("invalid y: NaN is not allowed");
    if (Float.isInfinite(y))
      throw new IllegalArgumentException("invalid y: infinitely large magnitude is not allowed");
    if (Float.isNaN(width))
      throw new IllegalArgumentException("invalid width: NaN is not allowed");
    if (Float.isInfinite(width))
      throw new IllegalArgumentException("invalid width: infinitely large magnitude is not allowed");
    if (width <= 0f)
      throw new IllegalArgumentException("invalid width: must be > 0");
    if (Float.isNaN(height))
      throw new IllegalArgumentException("invalid height: NaN is not allowed");
    if (Float.isInfinite(height))
      throw new IllegalArgumentException("invalid height: infinitely large magnitude is not allowed");
    if (height <= 0f)
      throw new IllegalArgumentException("invalid height: must be > 0");
    // Library.checkEngine receives both objects before their references are passed together, and
    // the character's engine reference is never read separately; only the target's engine is used.
    Library.checkEngine(target, character);
    final long engine = target.getEngine().getNativeReference();
    final long targetRef = target.getNativeReference();
    final long characterRef = character.getNativeReference();
    final long iface = Library.getInterface(engine, targetRef, IFACE);
    final AddCharacterParameters params = new AddCharacterParameters();
    params.engine.set(engine);
    params.target.set(targetRef);
    params.character.set(characterRef);
    params.x.set(x);
    params.y.set(y);
    params.width.set(width);
    params.height.set(height);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface, ADD_CHARACTER,
                                                params))
      Library.getError(engine);
  }

  /**
   * Deletes the component at index; only negative indexes are rejected here, and an index beyond
   * the document is left to the native call to report.
   */
  public final void deleteComponentAt(EngineObject target, int index)
    throws NullPointerException, IllegalStateException,
           InvalidOperationException, IndexOutOfBoundsException
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    // The index is written to an unsigned 32-bit slot, so a negative int must be stopped before it
    // becomes a large unsigned value.
    if (index < 0)
      throw new IndexOutOfBoundsException("invalid index: must be >= 0");
    final long engine = target.getEngine().getNativeReference();
    final long targetRef = target.getNativeReference();
    final long iface = Library.getInterface(engine, targetRef, IFACE);
    final DeleteUnDeleteComponentAtParameters params
      = new DeleteUnDeleteComponentAtParameters();
    params.engine.set(engine);
    params.target.set(targetRef);
    params.index.set(index);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface,
                                                DELETE_COMPONENT_AT, params))
      Library.getError(engine);
  }

  /**
   * Mirror of deleteComponentAt using function UNDELETE_COMPONENT_AT with the same parameter
   * layout and index rules.
   */
  public final void undeleteComponentAt(EngineObject target, int index)
    throws NullPointerException, IllegalStateException,
           InvalidOperationException, IndexOutOfBoundsException
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    if (index < 0)
      throw new IndexOutOfBoundsException("invalid index: must be >= 0");
    final long engine = target.getEngine().getNativeReference();
    final long targetRef = target.getNativeReference();
    final long iface = Library.getInterface(engine, targetRef, IFACE);
    final DeleteUnDeleteComponentAtParameters params
      = new DeleteUnDeleteComponentAtParameters();
    params.engine.set(engine);
    params.target.set(targetRef);
    params.index.set(index);
    if (!Library.invokeBooleanInterfaceFunction(engine, iface,
                                                UNDELETE_COMPONENT_AT, params))
      Library.getError(engine);
  }

  /**
   * Asks whether a parse tree is available, using an int-returning function where -1 means
   * failure.
   */
  public final boolean hasParseTree(EngineObject target)
    throws NullPointerException, InvalidOperationException
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    final long engine = target.getEngine().getNativeReference();
    final long targetRef = target.getNativeReference();
    final long iface = Library.getInterface(engine, targetRef, IFACE);
    final HasGetParseTreeParameters params = new HasGetParseTreeParameters();
    params.engine.set(engine);
    params.target.set(targetRef);
    final int result
      = Library.invokeIntInterfaceFunction(engine, iface, HAS_PARSE_TREE,
                                           params);
    if (result == -1)
      Library.getError(engine);
    // Only 1 maps to true; 0 and any other value besides -1 give false.
    return (result == 1);
  }

  /**
   * Returns the parse tree root as a Java wrapper around the native node reference.
   */
  public final MathNode getParseTree(EngineObject target)
    throws NullPointerException, IllegalStateException,
           InvalidOperationException, LimitExceededException
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    // The Engine object is kept, not just its reference, because EngineObjectFactory.create needs
    // it to build the wrapper.
    final Engine engine = target.getEngine();
    final long engineRef = engine.getNativeReference();
    final long targetRef = target.getNativeReference();
    final long iface = Library.getInterface(engineRef, targetRef, IFACE);
    final HasGetParseTreeParameters params = new HasGetParseTreeParameters();
    params.engine.set(engineRef);
    params.target.set(targetRef);
    final long nodeRef
      = Library.invokePointerInterfaceFunction(engineRef, iface, GET_PARSE_TREE,
                                               params);
    // A zero pointer is the failure signal for pointer-returning functions.
    if (nodeRef == 0L)
      Library.getError(engineRef);
    // The wrapper class is chosen from the native type reported by Library.getType for the
    // returned reference, then cast to MathNode.
    return (MathNode)EngineObjectFactory.create(engine,
                                                Library.getType(engineRef,
                                                                nodeRef),
                                                nodeRef);
  }

  /**
   * Returns the number of scratch-outs; -1 marks failure, and any other value is returned
   * unchanged.
   */
  public final int getScratchOutCount(EngineObject target)
    throws NullPointerException, IllegalStateException,
           InvalidOperationException
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    final long engine = target.getEngine().getNativeReference();
    final long targetRef = target.getNativeReference();
    final long iface = Library.getInterface(engine, targetRef, IFACE);
    final GetScratchOutCountParameters params
      = new GetScratchOutCountParameters();
    params.engine.set(engine);
    params.target.set(targetRef);
    final int result
      = Library.invokeIntInterfaceFunction(engine, iface,
                                           GET_SCRATCH_OUT_COUNT, params);
    if (result == -1)
      Library.getError(engine);
    return result;
  }

  /**
   * Fetches one scratch-out by index; valid indexes run from 0 to getScratchOutCount(target) minus
   * 1, with the upper bound checked natively.
   */
  public final MathScratchOut getScratchOutAt(EngineObject target, int index)
    throws NullPointerException, IllegalStateException,
           InvalidOperationException, IndexOutOfBoundsException,
           LimitExceededException
  {
    if (target == null)
      throw new NullPointerException("invalid target: null is not allowed");
    if (index < 0)
      throw new IndexOutOfBoundsException("invalid index: must be >= 0");
    final Engine engine = target.getEngine();
    final long engineRef = engine.getNativeReference();
    final long targetRef = target.getNativeReference();
    final long iface = Library.getInterface(engineRef, targetRef, IFACE);
    final GetScratchOutAtParameters params = new GetScratchOutAtParameters();
    params.engine.set(engineRef);
    params.target.set(targetRef);
    // Negative values were rejected above because this slot is unsigned 32-bit.
    params.index.set(index);
    final long outRef
      = Library.invokePointerInterfaceFunction(engineRef, iface,
                                               GET_SCRATCH_OUT_AT, params);
    if (outRef == 0L)
      Library.getError(engineRef);
    // Built like getParseTree's result: the factory picks the class from the native type, and it
    // is cast to MathScratchOut.
    return (MathScratchOut)EngineObjectFactory.create(engine,
                                                      Library.getType(engineRef,
                                                                      outRef),
                                                      outRef);
  }

  /**
   * Argument block for CLEAR. Field initializers run in declaration order, so each field is
   * attached to this list in the order written.
   */
  private static final class ClearParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);

    ClearParameters()
    {
    }
  }

  /**
   * Argument block for ADD_STROKE: engine, target, two coordinate pointers with their byte
   * strides, and the point count.
   */
  private static final class AddStrokeParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final Pointer x = new Pointer(this);
    /**
     * The stride is stored in a pointer-sized slot, not in a 32-bit integer.
     */
    final OpaquePointer xByteStride = new OpaquePointer(this);
    final Pointer y = new Pointer(this);
    final OpaquePointer yByteStride = new OpaquePointer(this);
    final UInt32 pointCount = new UInt32(this);

    public AddStrokeParameters()
    {
    }
  }

  /**
   * Argument block for ADD_CHARACTER, holding the character reference followed by its box as four
   * 32-bit floats.
   */
  private static final class AddCharacterParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final OpaquePointer character = new OpaquePointer(this);
    final Float32 x = new Float32(this);
    final Float32 y = new Float32(this);
    final Float32 width = new Float32(this);
    final Float32 height = new Float32(this);

    public AddCharacterParameters()
    {
    }
  }

  /**
   * Shared by DELETE_COMPONENT_AT and UNDELETE_COMPONENT_AT, which take the same engine, target
   * and index arguments.
   */
  private static final class DeleteUnDeleteComponentAtParameters
    extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final UInt32 index = new UInt32(this);

    DeleteUnDeleteComponentAtParameters()
    {
    }
  }

  /**
   * Shared by HAS_PARSE_TREE and GET_PARSE_TREE, which both take only the engine and target.
   */
  private static final class HasGetParseTreeParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);

    HasGetParseTreeParameters()
    {
    }
  }

  /**
   * Argument block for GET_SCRATCH_OUT_COUNT with the same two fields as the parse-tree block.
   */
  private static final class GetScratchOutCountParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);

    GetScratchOutCountParameters()
    {
    }
  }

  /**
   * Argument block for GET_SCRATCH_OUT_AT, adding an unsigned index after engine and target.
   */
  private static final class GetScratchOutAtParameters extends ParameterList
  {
    final OpaquePointer engine = new OpaquePointer(this);
    final OpaquePointer target = new OpaquePointer(this);
    final UInt32 index = new UInt32(this);

    GetScratchOutAtParameters()
    {
    }
  }
}
