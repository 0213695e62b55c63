package com.evtatec.math;

import com.evtatec.engine.Engine;
import com.evtatec.internal.math.IMathCellNodeInvoker;
import com.evtatec.internal.math.voMathCellData;

/**
 * Non-terminal node representing a table cell in the parse tree.
 */
public class MathCellNode extends MathNonTerminalNode {
    private static final IMathCellNodeInvoker iMathCellNodeInvoker = new IMathCellNodeInvoker();

    /**
     * Gives the cell data of this node.
     *
     * @return The cell data.
     * @throws IllegalStateException if the node has been released
     */
    public final MathCellData getData() throws IllegalStateException {
        // Each call reads the native data again and builds a new MathCellData. Results compare
        // equal through equals but are never the same instance.
        final voMathCellData vo = iMathCellNodeInvoker.getData(this);
        return new MathCellData(
                    vo.rowStart.get(),
                    vo.rowStop.get(),
                    vo.columnStart.get(),
                    vo.columnStop.get());
    }
    
    /**
     * Creates an instance of this class.
     * @param engine the parent engine as source of memory for this instance
     * @param nativeReference the native reference of this instance
     * @throws NullPointerException if the engine is null
     * @throws IllegalArgumentException if the native reference is invalid
     */
    MathCellNode(final Engine engine, final long nativeReference)
            throws NullPointerException, IllegalArgumentException {
        super(engine, nativeReference);
    }
}
