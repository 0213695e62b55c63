/*
 * Reads the table data of a math table node in one native call. The target's engine and native
 * references select the IMathTableNode interface via Library.getInterface. A fresh voMathTableData
 * is bound by pointer in the argument block, and the native GET_DATA function fills it. A false
 * result leads to Library.getError, and the struct object is then returned.
 */
package com.evtatec.internal.math;

import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;

public final class IMathTableNodeInvoker {
  private static final int IFACE = VO_MATH_I.VO_IMathTableNode.getValue();
  private static final int GET_DATA = 0;

  public IMathTableNodeInvoker() {

  }

  private static final class GetDataParameters extends ParameterList {
    GetDataParameters() {
    }

    final ParameterList.OpaquePointer engine = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer target = new ParameterList.OpaquePointer(this);
    /**
     * Pointer slot bound to the voMathTableData that the native function fills.
     */
    final ParameterList.Pointer data = new ParameterList.Pointer(this);
  }

  public final voMathTableData getData(EngineObject _target) throws NullPointerException, IllegalStateException, InvalidOperationException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else {
      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();

      long ifptr = Library.getInterface(engine, target, IFACE);

      GetDataParameters parameters = new GetDataParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);

      // Allocated per call, so two calls never share or overwrite one result object.
      voMathTableData out_data = new voMathTableData();
      parameters.data.set(out_data);

      boolean success;
      success = Library.invokeBooleanInterfaceFunction(engine, ifptr, GET_DATA, parameters);
      if (!success) {
        Library.getError(engine);
      }

      return out_data;
    }
  }

}
