package com.evtatec.internal.math;

import com.evtatec.engine.Charset;
import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.math.MathNode;

import java.io.UnsupportedEncodingException;

/**
 * Wraps the native rule-node interface: the rule name and the child nodes.
 */
public final class IMathRuleNodeInvoker {
  private static final int IFACE = VO_MATH_I.VO_IMathRuleNode.getValue();
  /**
   * Slot indexes must match the native function table order.
   */
  private static final int GET_NAME = 0;
  private static final int GET_CHILD_COUNT = 1;
  private static final int GET_CHILD_AT = 2;

  public IMathRuleNodeInvoker() {

  }

  /**
   * Engine, target, then the child index where the function takes one.
   */
  private static final class TargetIndexParameters extends ParameterList {
    TargetIndexParameters() {
    }

    final ParameterList.OpaquePointer engine = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer target = new ParameterList.OpaquePointer(this);
    final ParameterList.UInt32 index = new ParameterList.UInt32(this);
  }

  public final String getName(EngineObject _target) throws NullPointerException, IllegalStateException, InvalidOperationException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else {
      try {
        return new String(IMathNonTerminalNodeInvoker.getName(_target, null, IFACE, GET_NAME), "UTF-8");
      } catch (UnsupportedEncodingException e) {
        throw new AssertionError("unreachable code");
      }
    }
  }

  public final byte[] getName(EngineObject _target, Charset charset) throws NullPointerException, IllegalStateException, InvalidObjectException, InvalidOperationException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else if (charset == null) {
      throw new NullPointerException("invalid charset: null is not allowed");
    } else {
      Library.checkEngine(_target, charset);
      return IMathNonTerminalNodeInvoker.getName(_target, charset, IFACE, GET_NAME);
    }
  }

  public final int getChildCount(EngineObject _target) throws NullPointerException, IllegalStateException, InvalidOperationException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else {
      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();

      long ifptr = Library.getInterface(engine, target, IFACE);

      TargetIndexParameters parameters = new TargetIndexParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);

      int ret = Library.invokeIntInterfaceFunction(engine, ifptr, GET_CHILD_COUNT, parameters);
      if (ret == -1) {
        Library.getError(engine);
      }
      return ret;
    }
  }

  /**
   * Returns the child at index, wrapped in the class registered for its native type; each node
   * handed out counts toward the engine's user node limit.
   */
  public final MathNode getChildAt(EngineObject _target, int index) throws NullPointerException, IllegalStateException, InvalidOperationException, IndexOutOfBoundsException, LimitExceededException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else if (index < 0) {
      throw new IndexOutOfBoundsException("invalid index: must be >= 0");
    } else {
      final Engine engine = _target.getEngine();
      long engineRef = engine.getNativeReference();
      long target = _target.getNativeReference();

      long ifptr = Library.getInterface(engineRef, target, IFACE);

      TargetIndexParameters parameters = new TargetIndexParameters();
      parameters.engine.set(engineRef);
      parameters.target.set(target);
      parameters.index.set(index);

      long nodeRef = Library.invokePointerInterfaceFunction(engineRef, ifptr, GET_CHILD_AT, parameters);
      if (nodeRef == 0L) {
        Library.getError(engineRef);
      }
      return (MathNode) EngineObjectFactory.create(engine, Library.getType(engineRef, nodeRef), nodeRef);
    }
  }

};
