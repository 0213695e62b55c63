/*
 * Stand-in for the native recognition engine: a math document, its components and the result of
 * its last recognition.
 */
package vo;

import com.evtatec.internal.engine.VO_ENGINE_ERR;
import com.evtatec.internal.math.VO_MATH_T;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Pen strokes and typed characters indexed in the order added, and the kept result.
 */
final class Document extends Native.Obj
{
  /**
   * A stroke (its points) or a typed character (its alternates and box).
   */
  static final class Component
  {
    float[] xs, ys;
    List<String> labels;
    List<Float> scores;
    float[] box;
    boolean deleted;

    boolean isCharacter()
    {
      return labels != null;
    }

    /** The ink range of the whole component. */
    float[] range(int index)
    {
      return new float[] { index, 0, isCharacter() ? 0 : xs.length - 1 };
    }
  }

  /**
   * A detected scratch-out: its own ink range and the ranges it erased.
   */
  static final class ScratchOut extends Native.Obj
  {
    final List<float[]> ranges = new ArrayList<float[]>();
    final List<float[]> erased = new ArrayList<float[]>();

    ScratchOut(long engine)
    {
      super(engine, VO_MATH_T.VO_MathScratchOut);
    }

    @Override
    Object call(int iface, int function, Object[] args)
    {
      List<float[]> list = function < 2 ? ranges : erased;
      switch (function)
      {
        case 0: case 2: return list.size();
        case 1: case 3: return Node.writeRange(Native.address(args, 3), list.get(Native.index(Native.integer(args, 2), list.size())));
        default: return super.call(iface, function, args);
      }
    }
  }

  final List<Component> components = new ArrayList<Component>();
  /** The parse tree of the last recognition, or null. */
  Node tree;
  /** The scratch-outs of the last recognition, or null before any. */
  List<ScratchOut> scratchOuts;

  Document(long engine)
  {
    super(engine, VO_MATH_T.VO_MathDocument);
  }

  @Override
  Object call(int iface, int function, Object[] args)
  {
    switch (function)
    {
      case 0:
        components.clear();
        tree = null;
        scratchOuts = null;
        return Boolean.TRUE;
      case 1: return addStroke(args);
      case 2: return addCharacter(args);
      case 3: case 4:
        components.get(Native.index(Native.integer(args, 2), components.size())).deleted = function == 3;
        return Boolean.TRUE;
      case 5: return tree != null ? 1 : 0;
      case 6:
        if (tree == null)
          throw Native.fail(VO_ENGINE_ERR.VO_INVALID_STATE, "invalid state: the document has no parse tree");
        return Native.handOutNode(engine, tree);
      case 7: return scratchOuts == null ? 0 : scratchOuts.size();
      case 8:
        int count = scratchOuts == null ? 0 : scratchOuts.size();
        ScratchOut scratchOut = scratchOuts.get(Native.index(Native.integer(args, 2), count));
        ScratchOut copy = new ScratchOut(engine);
        copy.ranges.addAll(scratchOut.ranges);
        copy.erased.addAll(scratchOut.erased);
        return Native.register(copy);
      default: return super.call(iface, function, args);
    }
  }

  /**
   * Reads pointCount points: x at xAddress + i * xByteStride, y likewise.
   */
  private Boolean addStroke(Object[] args)
  {
    int count = Native.integer(args, 6);
    if (count <= 0)
      throw Native.fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid point count: must be > 0");
    ByteBuffer x = Native.memory(Native.address(args, 2));
    ByteBuffer y = Native.memory(Native.address(args, 4));
    long xStride = Native.address(args, 3), yStride = Native.address(args, 5);
    Component stroke = new Component();
    stroke.xs = new float[count];
    stroke.ys = new float[count];
    for (int i = 0; i < count; ++i)
    {
      stroke.xs[i] = x.getFloat((int) (i * xStride));
      stroke.ys[i] = y.getFloat((int) (i * yStride));
    }
    stroke.box = Recognizer.box(stroke.xs, stroke.ys);
    components.add(stroke);
    return Boolean.TRUE;
  }

  /**
   * Copies the alternates of an input character, placed in the box x, y, width, height.
   */
  private Boolean addCharacter(Object[] args)
  {
    Native.InputCharacterObj character = Native.object(engine, Native.address(args, 2), Native.InputCharacterObj.class, "input character");
    if (character.labels.isEmpty())
      throw Native.fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid character: it has no alternate");
    Component component = new Component();
    component.labels = new ArrayList<String>(character.labels);
    component.scores = new ArrayList<Float>(character.scores);
    float x = Native.real(args, 3), y = Native.real(args, 4);
    component.box = new float[] { x, y, x + Native.real(args, 5), y + Native.real(args, 6) };
    components.add(component);
    return Boolean.TRUE;
  }
}
