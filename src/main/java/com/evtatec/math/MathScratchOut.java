package com.evtatec.math;

import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.internal.math.IMathScratchOutInvoker;
import com.evtatec.internal.math.voMathInputRange;

/**
 * This class provides the model for the scratch-out gestures which have been
 * detected during an interpretation session.
 *
 * See also {@link MathRecognizer} for more info about scratch-out detection.
 *
 * <div class="gtkDefOnly">
 * <p>
 * <b>Lifecycle.</b>
 * A <code>MathScratchOut</code> has a lifetime shorter than or equal to that of its owner {@link Engine}
 * and its owner {@link MathDocument}.
 * In other words, {@link Engine} and {@link MathDocument} objects have an effect on the lifecycle of a
 * <code>MathScratchOut</code> instance.
 * </p>
 * </div>
 *
 * @see MathDocument
 * @see MathRecognizer
 * @see MathInputRange
 */
public class MathScratchOut extends EngineObject
{
  /**
   * One invoker is shared by all scratch-out instances.
   */
  private static final IMathScratchOutInvoker iMathScratchOutInvoker = new IMathScratchOutInvoker();

  /**
   * Gets the number of ink ranges composing the current scratch-out.
   *
   * @exception IllegalStateException is thrown if this object does not contain a valid math ink symbol model
   *
   * @see #getInkRangeAt(int)
   */
  public final int getInkRangeCount()
    throws IllegalStateException
  {
    return MathScratchOut.iMathScratchOutInvoker.getInkRangeCount(this);
  }

  /**
   * Gets the ink range corresponding to the scratch-out at the specified index.
   *
   * The index must satisfy <code>0 &le; index &lt; getInkRangeCount()</code>.
   *
   * @param index an ink range index in the [0, getInkRangeCount()-1] range
   *
   * @exception IllegalStateException is thrown if this object does not contain a valid math ink symbol model
   * @exception IndexOutOfBoundsException is thrown if <code>index</code>
   *              is out of the [0, getInkRangeCount()-1] range
   *
   * @see #getInkRangeCount()
   * @see #getErasedInkRangeAt(int)
   */
   public final MathInputRange getInkRangeAt(int index)
     throws IllegalStateException, IndexOutOfBoundsException
   {
     // Copied into an immutable MathInputRange, the same way the node classes copy their ranges.
     voMathInputRange range = MathScratchOut.iMathScratchOutInvoker.getInkRangeAt(this, index);
     return new MathInputRange(range.component.get(),
                               range.firstItem.get(),
                               range.lastItem.get());
   }

   /**
    * Gets the number of ranges erased by the current scratch-out.
    *
    * @exception IllegalStateException is thrown if this object does not contain a valid math ink symbol model
    *
    * @see #getErasedInkRangeAt(int)
    */
   public final int getErasedInkRangeCount()
     throws IllegalStateException
   {
     return MathScratchOut.iMathScratchOutInvoker.getErasedInkRangeCount(this);
   }

   /**
    * Gets the ink range erased by the current scratch-out at the specified index.
    *
    * The index must satisfy <code>0 &le; index &lt; getErasedInkRangeCount()</code>.
    *
    * @param index an erased range index in the [0, getErasedInkRangeCount()-1] range
    *
    * @exception IllegalStateException is thrown if this object does not contain a valid math ink symbol model
    * @exception IndexOutOfBoundsException is thrown if <code>index</code>
    *              is out of the [0, getErasedInkRangeCount()-1] range
    *
    * @see #getErasedInkRangeCount()
    * @see #getInkRangeAt(int)
    */
   public final MathInputRange getErasedInkRangeAt(int index)
     throws IllegalStateException, IndexOutOfBoundsException
   {
     // Erased ranges use their own index space, bounded by getErasedInkRangeCount(), not by
     // getInkRangeCount().
     voMathInputRange range = MathScratchOut.iMathScratchOutInvoker.getErasedInkRangeAt(this, index);
     return new MathInputRange(range.component.get(),
                               range.firstItem.get(),
                               range.lastItem.get());
  }

  MathScratchOut(Engine engine, long nativeReference)
    throws NullPointerException, IllegalArgumentException
  {
    super(engine, nativeReference);
  }
}
