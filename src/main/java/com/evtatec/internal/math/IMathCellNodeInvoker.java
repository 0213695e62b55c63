/*
 * Reads the data of a math cell node through the native cell node interface. getData checks the
 * target, resolves the engine and target native references, looks up the interface table with
 * Library.getInterface, and calls slot GET_DATA with a parameter list whose data pointer refers to
 * a new voMathCellData for the native side to fill. A false result is passed to Library.getError.
 */
package com.evtatec.internal.math;

import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;

public final class IMathCellNodeInvoker
{
    // PRIVATE
    
    private static final int IFACE = VO_MATH_I.VO_IMathCellNode.getValue();
    
    /**
     * Slot position of the data getter within the cell node interface table.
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
    
    public final voMathCellData getData(com.evtatec.engine.EngineObject target)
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
        
        // A new structure for each call, so callers never share one result object.
        voMathCellData data = new voMathCellData();
        parameters.data.set(data);
        
        boolean success;
        
        success = Library.invokeBooleanInterfaceFunction(engine, vtable, GET_DATA, parameters);
        
        if (!success)
        {
            Library.getError(engine);
        }
        
        // Returned after the single native call and any Library.getError handling.
        return data;
    }
}
