/*
 * Wraps the native terminal-node interface of a math engine object. It exposes the node's name,
 * its ink ranges and its recognition candidates: count, label, normalized score and selected
 * index. Every method follows one path: reject null arguments, read the engine and target native
 * references, look up the interface pointer for IFACE, fill a per-call ParameterList, and invoke
 * one numbered function. Strings come back through a voString in two passes, one that reads the
 * byte count and one that fills a buffer of that size. They are returned either decoded as UTF-8
 * or as raw bytes in a caller-chosen Charset. No state is kept between calls.
 */
package com.evtatec.internal.math;

import com.evtatec.engine.Charset;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.engine.LimitExceededException;
import com.evtatec.internal.engine.Int8;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.voString;

import java.io.UnsupportedEncodingException;

public final class IMathTerminalNodeInvoker {
  /**
   * Interface id for Library.getInterface; the function numbers that follow index into the
   * interface it selects, so their values must match the native slot order.
   */
  private static final int IFACE = VO_MATH_I.VO_IMathTerminalNode.getValue();
  private static final int GET_NAME = 0;
  private static final int GET_INK_RANGE_COUNT = 1;
  private static final int GET_INK_RANGE_AT = 2;
  private static final int GET_CANDIDATE_COUNT = 3;
  private static final int GET_CANDIDATE_LABEL_AT = 4;
  private static final int GET_CANDIDATE_NORMALIZED_RECOGNITION_SCORE_AT = 5;
  private static final int GET_SELECTED_CANDIDATE_INDEX = 6;

  public IMathTerminalNodeInvoker() {

  }

  /**
   * Shared by both getName overloads; only the byte[] overload fills the charset slot. Field
   * initializers run in declaration order, so slots are constructed as engine, target, charset,
   * string.
   */
  public static final class GetNameParameters extends ParameterList {
    GetNameParameters() {
    }

    final ParameterList.OpaquePointer engine = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer target = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer charset = new ParameterList.OpaquePointer(this);
    final ParameterList.Pointer string = new ParameterList.Pointer(this);
  }

  /**
   * Returns the node name decoded as UTF-8. It takes two native calls when the reported size is
   * non-zero and one when it is zero.
   */
  public final String getName(EngineObject _target) throws NullPointerException, IllegalStateException, InvalidOperationException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else {
      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();

      long ifptr = Library.getInterface(engine, target, IFACE);

      GetNameParameters parameters = new GetNameParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);

      voString out_string = new voString();
      // The count is zeroed and no bytes buffer is bound before the first call; byteCount is read
      // back after it returns.
      out_string.byteCount.set(0);
      parameters.string.set(out_string);

      // first call only reports the byte count, second one fills the buffer
      boolean success;
      success = Library.invokeBooleanInterfaceFunction(engine, ifptr, GET_NAME, parameters);
      if (!success) {
        Library.getError(engine);
      }

      // Narrowed to int to size the Java buffer.
      final int size = (int) out_string.byteCount.get();

      // An empty name skips the second call; taking data[0] of an empty array would throw
      // ArrayIndexOutOfBoundsException.
      if (size == 0) {
        return "";
      } else {
        // For example, a reported byteCount of 6 gives six Int8 elements. The first element is
        // bound as the start of the bytes buffer, and the same parameters object is invoked again.
        // Int8.toByteArray then turns the six filled elements into a six-byte array.
        Int8[] data = Int8.newArray(size);
        out_string.bytes.set(data[0]);

        success = Library.invokeBooleanInterfaceFunction(engine, ifptr, GET_NAME, parameters);
        if (!success) Library.getError(engine);

        try {
          // UTF-8 is a charset every Java platform must support, so the catch below cannot be
          // reached in practice.
          return new String(Int8.toByteArray(data), "UTF-8");
        } catch (UnsupportedEncodingException e) {
          throw new AssertionError("unreachable code");
        }
      }
    }
  }

  /**
   * Returns the node name as raw bytes in the given charset, without decoding, so the caller
   * decides how to interpret them. Both arguments must be non-null, and Library.checkEngine runs
   * on the pair before any native reference is read.
   */
  public final byte[] getName(EngineObject _target, Charset charset) throws NullPointerException, IllegalStateException, InvalidObjectException, InvalidOperationException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else if (charset == null) {
      throw new NullPointerException("invalid charset: null is not allowed");
    } else {
      Library.checkEngine(_target, charset);

      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();
      long nativeCharset = charset.getNativeReference();

      long ifptr = Library.getInterface(engine, target, IFACE);

      GetNameParameters parameters = new GetNameParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);

      // The charset's native reference goes into its own slot, which the String overload does not
      // set.
      parameters.charset.set(nativeCharset);
      voString out_string = new voString();
      out_string.byteCount.set(0);
      parameters.string.set(out_string);

      // first call only reports the byte count, second one fills the buffer
      boolean success;
      success = Library.invokeBooleanInterfaceFunction(engine, ifptr, GET_NAME, parameters);
      if (!success) {
        Library.getError(engine);
      }

      final int size = (int) out_string.byteCount.get();

      // Same zero-size shortcut as the String overload, returning an empty array instead of an
      // empty string.
      if (size == 0) {
        return new byte[0];
      } else {
        Int8[] data = Int8.newArray(size);
        out_string.bytes.set(data[0]);

        success = Library.invokeBooleanInterfaceFunction(engine, ifptr, GET_NAME, parameters);
        if (!success) Library.getError(engine);

        return Int8.toByteArray(data);
      }
    }
  }

  /**
   * The scratch-out invoker's argument blocks are private to that class, so this invoker declares
   * its own block with the same two-reference layout.
   */
  private static final class GetInkRangeCountParameters extends ParameterList {
    GetInkRangeCountParameters() {
    }

    final ParameterList.OpaquePointer engine = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer target = new ParameterList.OpaquePointer(this);
  }

  /**
   * Number of ink ranges attributed to this node. -1 from the native side is the failure signal
   * that leads to Library.getError, and the value is returned as received.
   */
  public final int getInkRangeCount(EngineObject _target) throws NullPointerException, IllegalStateException, InvalidOperationException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else {
      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();

      long ifptr = Library.getInterface(engine, target, IFACE);

      GetInkRangeCountParameters parameters = new GetInkRangeCountParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);

      int ret;
      ret = Library.invokeIntInterfaceFunction(engine, ifptr, GET_INK_RANGE_COUNT, parameters);
      if (ret == -1) {
        Library.getError(engine);
      }

      return ret;
    }
  }

  private static final class GetInkRangeAtParameters extends ParameterList {
    final ParameterList.OpaquePointer engine = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer target = new ParameterList.OpaquePointer(this);
    final ParameterList.UInt32 index = new ParameterList.UInt32(this);
    final ParameterList.Pointer range = new ParameterList.Pointer(this);

    GetInkRangeAtParameters() {

    }
  }

  /**
   * Same flow as the scratch-out ink range lookup, but through this interface and
   * GET_INK_RANGE_AT. A negative index is rejected, and a fresh voMathInputRange is bound by
   * pointer and returned.
   */
  public final voMathInputRange getInkRangeAt(EngineObject _target, int index) throws NullPointerException, IllegalStateException, InvalidOperationException, IndexOutOfBoundsException, LimitExceededException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else if (index < 0) {
      throw new IndexOutOfBoundsException("invalid index: must be >= 0");
    } else {
      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();

      long ifptr = Library.getInterface(engine, target, IFACE);

      GetInkRangeAtParameters parameters = new GetInkRangeAtParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);

      parameters.index.set(index);
      voMathInputRange out_range = new voMathInputRange();
      parameters.range.set(out_range);

      boolean success;
      success = Library.invokeBooleanInterfaceFunction(engine, ifptr, GET_INK_RANGE_AT, parameters);
      if (!success) {
        Library.getError(engine);
      }

      return out_range;
    }
  }

  private static final class GetCandidateCountParameters extends ParameterList {
    GetCandidateCountParameters() {
    }

    final ParameterList.OpaquePointer engine = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer target = new ParameterList.OpaquePointer(this);
  }

  /**
   * Number of recognition candidates for this node, read as an int with -1 reserved as the failure
   * signal that leads to Library.getError.
   */
  public final int getCandidateCount(EngineObject _target) throws NullPointerException, IllegalStateException, InvalidOperationException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else {
      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();

      long ifptr = Library.getInterface(engine, target, IFACE);

      GetCandidateCountParameters parameters = new GetCandidateCountParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);

      int ret;
      ret = Library.invokeIntInterfaceFunction(engine, ifptr, GET_CANDIDATE_COUNT, parameters);
      if (ret == -1) {
        Library.getError(engine);
      }

      return ret;
    }
  }

  /**
   * Shared by both getCandidateLabelAt overloads, with slots constructed in the order engine,
   * target, index, charset, string; only the byte[] overload fills charset.
   */
  public static final class GetCandidateLabelAtParameters extends ParameterList {
    GetCandidateLabelAtParameters() {
    }

    final ParameterList.OpaquePointer engine = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer target = new ParameterList.OpaquePointer(this);
    final ParameterList.UInt32 index = new ParameterList.UInt32(this);
    final ParameterList.OpaquePointer charset = new ParameterList.OpaquePointer(this);
    final ParameterList.Pointer string = new ParameterList.Pointer(this);
  }

  /**
   * Returns the label of the candidate at index, decoded as UTF-8, using the same size-then-fill
   * pair of calls as getName.
   */
  public final String getCandidateLabelAt(EngineObject _target, int index) throws NullPointerException, IllegalStateException, InvalidOperationException, IndexOutOfBoundsException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else {
      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();

      long ifptr = Library.getInterface(engine, target, IFACE);

      GetCandidateLabelAtParameters parameters = new GetCandidateLabelAtParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);

      // The index stays in the parameters across both calls, so the second call fills the label
      // for the same candidate whose size the first call reported.
      parameters.index.set(index);
      voString out_string = new voString();
      out_string.byteCount.set(0);
      parameters.string.set(out_string);

      // first call only reports the byte count, second one fills the buffer
      boolean success;
      success = Library.invokeBooleanInterfaceFunction(engine, ifptr, GET_CANDIDATE_LABEL_AT, parameters);
      if (!success) {
        Library.getError(engine);
      }

      final int size = (int) out_string.byteCount.get();

      if (size == 0) {
        return "";
      } else {
        // For example, a label reported as 3 bytes allocates three Int8 elements; after the second
        // call they become a 3-byte array decoded as UTF-8.
        Int8[] data = Int8.newArray(size);
        out_string.bytes.set(data[0]);

        success = Library.invokeBooleanInterfaceFunction(engine, ifptr, GET_CANDIDATE_LABEL_AT, parameters);
        if (!success) Library.getError(engine);

        try {
          return new String(Int8.toByteArray(data), "UTF-8");
        } catch (UnsupportedEncodingException e) {
          throw new AssertionError("unreachable code");
        }
      }
    }
  }

  /**
   * Raw-bytes variant of getCandidateLabelAt in the caller's charset. The charset null check and
   * Library.checkEngine both run before any native reference is read.
   */
  public final byte[] getCandidateLabelAt(EngineObject _target, int index, Charset charset) throws NullPointerException, IllegalStateException, InvalidOperationException, IndexOutOfBoundsException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else if (charset == null) {
      throw new NullPointerException("invalid charset: null is not allowed");
    } else {
      Library.checkEngine(_target, charset);

      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();
      long nativeCharset = charset.getNativeReference();

      long ifptr = Library.getInterface(engine, target, IFACE);

      GetCandidateLabelAtParameters parameters = new GetCandidateLabelAtParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);

      parameters.index.set(index);
      parameters.charset.set(nativeCharset);
      voString out_string = new voString();
      out_string.byteCount.set(0);
      parameters.string.set(out_string);

      // first call only reports the byte count, second one fills the buffer
      boolean success;
      success = Library.invokeBooleanInterfaceFunction(engine, ifptr, GET_CANDIDATE_LABEL_AT, parameters);
      if (!success) {
        Library.getError(engine);
      }

      final int size = (int) out_string.byteCount.get();

      // A zero size returns an empty array without a second call, which avoids data[0] on an empty
      // array.
      if (size == 0) {
        return new byte[0];
      } else {
        Int8[] data = Int8.newArray(size);
        out_string.bytes.set(data[0]);

        success = Library.invokeBooleanInterfaceFunction(engine, ifptr, GET_CANDIDATE_LABEL_AT, parameters);
        if (!success) Library.getError(engine);

        return Int8.toByteArray(data);
      }
    }
  }

  /**
   * Holds only the references and the index; the score comes back as the float return value, so no
   * output pointer slot is needed.
   */
  public static final class GetCandidateNormalizedRecognitionScoreAtParameters extends ParameterList {
    GetCandidateNormalizedRecognitionScoreAtParameters() {

    }

    final ParameterList.OpaquePointer engine = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer target = new ParameterList.OpaquePointer(this);
    final ParameterList.UInt32 index = new ParameterList.UInt32(this);
  }

  /**
   * Returns the normalized recognition score of the candidate at index. Here a negative float is
   * the failure sentinel: a return of 0.0f passes through as a score, while any value below zero
   * leads to Library.getError.
   */
  public final float getCandidateNormalizedRecognitionScoreAt(EngineObject _target, int index) throws NullPointerException, IllegalStateException, InvalidOperationException, IndexOutOfBoundsException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else {
      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();

      long ifptr = Library.getInterface(engine, target, IFACE);

      GetCandidateNormalizedRecognitionScoreAtParameters parameters = new GetCandidateNormalizedRecognitionScoreAtParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);

      parameters.index.set(index);

      float ret;
      ret = Library.invokeFloatInterfaceFunction(engine, ifptr, GET_CANDIDATE_NORMALIZED_RECOGNITION_SCORE_AT, parameters);
      if (ret < 0.0f) {
        Library.getError(engine);
      }

      return ret;
    }
  }

  /**
   * Same two-reference layout as the count blocks, declared as its own type for the selected-index
   * call.
   */
  private static final class GetSelectedCandidateIndexParameters extends ParameterList {
    GetSelectedCandidateIndexParameters() {
    }

    final ParameterList.OpaquePointer engine = new ParameterList.OpaquePointer(this);
    final ParameterList.OpaquePointer target = new ParameterList.OpaquePointer(this);
  }

  /**
   * Index of the selected candidate as an int. -1 is the sentinel that leads to Library.getError,
   * and the value is returned as received.
   */
  public final int getSelectedCandidateIndex(EngineObject _target) throws NullPointerException, IllegalStateException, InvalidOperationException {

    if (_target == null) {
      throw new NullPointerException("invalid target: null is not allowed");
    } else {
      long engine = _target.getEngine().getNativeReference();
      long target = _target.getNativeReference();

      long ifptr = Library.getInterface(engine, target, IFACE);

      GetSelectedCandidateIndexParameters parameters = new GetSelectedCandidateIndexParameters();
      parameters.engine.set(engine);
      parameters.target.set(target);

      int ret;
      ret = Library.invokeIntInterfaceFunction(engine, ifptr, GET_SELECTED_CANDIDATE_INDEX, parameters);
      if (ret == -1) {
        Library.getError(engine);
      }

      return ret;
    }
  }

}
