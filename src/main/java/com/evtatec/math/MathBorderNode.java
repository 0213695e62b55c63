package com.evtatec.math;

import com.evtatec.engine.Engine;
import com.evtatec.internal.engine.TypeSafeEnum;
import com.evtatec.internal.math.IMathBorderNodeInvoker;
import com.evtatec.internal.math.voMathBorderData;

/**
 * Non-terminal node representing a border in the parse tree.
 */
public class MathBorderNode extends MathNonTerminalNode {
    private static final IMathBorderNodeInvoker iMathBorderNodeInvoker = new IMathBorderNodeInvoker();

    /**
     * Gives the border data of this node.
     *
     * @return The border data.
     * @throws IllegalStateException if the node has been released
     */
    public final MathBorderData getData() throws IllegalStateException {
        // Each call reads the native data again and builds a new MathBorderData, so two calls give
        // equal but distinct objects.
        final voMathBorderData vo = iMathBorderNodeInvoker.getData(this);
        // valueOf returns an array of matches for the native int; only the first entry is used as
        // the border type.
        return new MathBorderData(
                    (MathBorderType) TypeSafeEnum
                        .valueOf(MathBorderType.class, vo.type.get())[0],
                    vo.position.get(),
                    vo.start.get(),
                    vo.stop.get());
    }
    
    /**
     * Creates an instance of this class.
     * @param engine the parent engine as source of memory for this instance
     * @param nativeReference the native reference of this instance
     * @throws NullPointerException if the engine is null
     * @throws IllegalArgumentException if the native reference is invalid
     */
    MathBorderNode(final Engine engine, final long nativeReference)
            throws NullPointerException, IllegalArgumentException {
        super(engine, nativeReference);
    }
}
