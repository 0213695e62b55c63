/*
 * Stand-in for the native recognition engine: the parse tree nodes it computes, and the node
 * objects it hands out for them.
 */
package vo;

import com.evtatec.internal.math.VO_MATH_I;
import com.evtatec.internal.math.VO_MATH_T;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of a parse tree: terminal, non-terminal, rule, cell, border or table.
 */
final class Node
{
  /** The native type of the node objects handed out for this node. */
  final int type;
  final String name;
  /** Terminal: its candidate labels and their scores, best first. */
  final List<String> labels = new ArrayList<String>();
  final List<Float> scores = new ArrayList<Float>();
  /** Non-terminal: its candidate rule nodes, best first; rule: its children. */
  final List<Node> nodes = new ArrayList<Node>();
  /** The ink ranges: component, first item, last item. */
  final List<float[]> ranges = new ArrayList<float[]>();
  /** Cell: rows and columns; border: type, position, start, stop; table: rows, columns. */
  int[] data;
  float score;

  Node(VO_MATH_T type, String name)
  {
    this.type = type.getValue();
    this.name = name;
  }

  /**
   * A rule node whose score is the mean of its children's; null if a child is missing.
   */
  static Node rule(VO_MATH_T type, String name, List<Node> children)
  {
    if (children.isEmpty() || children.contains(null))
      return null;
    Node rule = new Node(type, name);
    for (Node child : children)
    {
      rule.nodes.add(child);
      rule.score += child.score / children.size();
    }
    return rule;
  }

  /**
   * Sorts the candidates best first and takes the score of the best.
   */
  Node selectBest()
  {
    Collections.sort(nodes, (a, b) -> Float.compare(b.score, a.score));
    score = nodes.isEmpty() ? 0f : nodes.get(0).score;
    return this;
  }

  int selected()
  {
    return labels.isEmpty() && nodes.isEmpty() ? -1 : 0;
  }

  static Boolean writeRange(long address, float[] range)
  {
    ByteBuffer out = Native.memory(address);
    out.putInt(0, (int) range[0]);
    out.putFloat(4, range[1]);
    out.putFloat(8, range[2]);
    return Boolean.TRUE;
  }

  /**
   * A node object handed out for a node; it counts toward the user node limit while it lives.
   */
  static final class Ref extends Native.Obj
  {
    final Node node;

    Ref(long engine, Node node)
    {
      super(engine, node.type);
      this.node = node;
    }

    @Override
    Object call(int iface, int function, Object[] args)
    {
      if (iface == VO_MATH_I.VO_IMathTerminalNode.getValue())
        return terminal(function, args);
      if (iface == VO_MATH_I.VO_IMathNonTerminalNode.getValue())
        return nonTerminal(function, args);
      if (iface == VO_MATH_I.VO_IMathRuleNode.getValue())
        return rule(function, args);
      if (function != 0)
        return super.call(iface, function, args);
      ByteBuffer out = Native.memory(Native.address(args, 2));
      for (int i = 0; i < node.data.length; ++i)
        out.putInt(4 * i, node.data[i]);
      return Boolean.TRUE;
    }

    private Object name(Object[] args)
    {
      return Native.writeString(Native.address(args, 3), node.name, Native.charset(engine, Native.address(args, 2)));
    }

    private Object terminal(int function, Object[] args)
    {
      switch (function)
      {
        case 0: return name(args);
        case 1: return node.ranges.size();
        case 2: return writeRange(Native.address(args, 3), node.ranges.get(Native.index(Native.integer(args, 2), node.ranges.size())));
        case 3: return node.labels.size();
        case 4:
          String label = node.labels.get(Native.index(Native.integer(args, 2), node.labels.size()));
          return Native.writeString(Native.address(args, 4), label, Native.charset(engine, Native.address(args, 3)));
        case 5: return node.scores.get(Native.index(Native.integer(args, 2), node.scores.size()));
        case 6: return node.selected();
        default: return super.call(0, function, args);
      }
    }

    private Object nonTerminal(int function, Object[] args)
    {
      switch (function)
      {
        case 0: return name(args);
        case 1: return node.ranges.size();
        case 2: return writeRange(Native.address(args, 3), node.ranges.get(Native.index(Native.integer(args, 2), node.ranges.size())));
        case 3: return node.nodes.size();
        case 4: return Native.handOutNode(engine, node.nodes.get(Native.index(Native.integer(args, 2), node.nodes.size())));
        case 5: return node.selected();
        default: return super.call(0, function, args);
      }
    }

    private Object rule(int function, Object[] args)
    {
      switch (function)
      {
        case 0: return name(args);
        case 1: return node.nodes.size();
        case 2: return Native.handOutNode(engine, node.nodes.get(Native.index(Native.integer(args, 2), node.nodes.size())));
        default: return super.call(0, function, args);
      }
    }
  }
}
