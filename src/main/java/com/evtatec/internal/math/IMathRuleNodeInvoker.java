package com.evtatec.internal.math;

import com.evtatec.engine.Charset;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.math.MathNode;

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

  public final String getName(EngineObject _target) throws NullPointerException, IllegalStateException, InvalidOperationException {
    // The shared helper gets this interface's id and slot, so GET_NAME is looked up in the
    // rule-node table, not the non-terminal one.
    return IMathNonTerminalNodeInvoker.getName(_target, IFACE, GET_NAME);
  }

  public final byte[] getName(EngineObject _target, Charset charset) throws NullPointerException, IllegalStateException, InvalidObjectException, InvalidOperationException {

    // Unlike the one-argument overload, this one null-checks both arguments before the helper is
    // reached.
    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else if (charset == null) {
      throw new NullPointerException("invalid charset: null is not allowed");
    } else {
      return IMathNonTerminalNodeInvoker.getName(_target, charset, IFACE, GET_NAME);
    }
  }

  public final int getChildCount(EngineObject _target) throws NullPointerException, IllegalStateException, InvalidOperationException {
    return IMathNonTerminalNodeInvoker.invokeInt(_target, IFACE, GET_CHILD_COUNT);
  }

  /**
   * Returns the child at index, wrapped in the class registered for its native type; each node
   * handed out counts toward the engine's user node limit.
   */
  public final MathNode getChildAt(EngineObject _target, int index) throws NullPointerException, IllegalStateException, InvalidOperationException, IndexOutOfBoundsException, LimitExceededException {
    // Past MathNode's user limit this throws LimitExceededException. Deleting a node handed out
    // earlier makes room again.
    return IMathNonTerminalNodeInvoker.getNodeAt(_target, index, IFACE, GET_CHILD_AT);
  }

}
