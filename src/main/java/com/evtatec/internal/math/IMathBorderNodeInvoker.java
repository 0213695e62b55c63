/*
 * Reads the data of a math border node through the native border node interface. getData checks
 * the target, resolves the engine and target references, looks up the interface table with
 * Library.getInterface, and calls slot GET_DATA with a parameter list that points at a new
 * voMathBorderData for the native side to fill. A false result is passed to Library.getError.
 */
package com.evtatec.internal.math;

import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;

public final class IMathBorderNodeInvoker
{
    // PRIVATE

    private static final int IFACE = VO_MATH_I.VO_IMathBorderNode.getValue();

    /**
     * Slot position of the data getter within the border node interface table.
     */
    private static final int GET_DATA = 0;

    private static final class GetDataParameters extends ParameterList
    {
        final OpaquePointer engine;
        final OpaquePointer target;
        final Pointer data;

        GetDataParameters()
        {
            this.engine = new OpaquePointer(this);
            this.target = new OpaquePointer(this);
            this.data = new Pointer(this);
        }
    }

    // PUBLIC

    public final voMathBorderData getData(com.evtatec.engine.EngineObject target)
        throws
            java.lang.NullPointerException,
            java.lang.IllegalStateException,
            com.evtatec.engine.InvalidOperationException
    {
        if (target == null)
        {
            throw new java.lang.NullPointerException("invalid target: null is not allowed");
        }

        long engine = target.getEngine().getNativeReference();
        long nativeTarget = target.getNativeReference();

        long vtable = Library.getInterface(engine, nativeTarget, IFACE);

        GetDataParameters parameters = new GetDataParameters();
        parameters.engine.set(engine);
        parameters.target.set(nativeTarget);

        // A new structure for each call; the native function writes into it through the data
        // pointer.
        voMathBorderData data = new voMathBorderData();
        parameters.data.set(data);

        boolean success;

        success = Library.invokeBooleanInterfaceFunction(engine, vtable, GET_DATA, parameters);

        if (!success)
        {
            Library.getError(engine);
        }

        // The same object the native call filled is returned to the caller.
        return data;
    }
}
