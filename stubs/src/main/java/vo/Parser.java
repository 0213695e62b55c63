/*
 * Stand-in for the native recognition engine: the parse of a document's glyphs with a grammar.
 */
package vo;

import com.evtatec.internal.math.VO_MATH_T;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parses a glyph set from the start symbol, memoized per (symbol, glyph subset). Geometry works on
 * boxes (left, top, right, bottom), y downward.
 */
final class Parser
{
  private static final int X = 0, Y = 1;
  /** The operator label of each operation flag bit: addition, subtraction, multiplication. */
  private static final String[][] OPERATORS = { { "+" }, { "-" }, { "x", "×" } };

  private final Grammar grammar;
  private final List<Recognizer.Glyph> glyphs;
  private final Map<List<Object>, Node> memo = new HashMap<List<Object>, Node>();
  private final Set<List<Object>> active = new HashSet<List<Object>>();

  Parser(Grammar grammar, List<Recognizer.Glyph> glyphs)
  {
    this.grammar = grammar;
    this.glyphs = glyphs;
  }

  /** The parse tree of all the glyphs, or null if there is no derivation. */
  Node parse()
  {
    BitSet all = new BitSet();
    all.set(0, glyphs.size());
    return parse(grammar.start, all);
  }

  private Node parse(int symbol, BitSet set)
  {
    if (set.isEmpty())
      return null;
    List<Object> key = Arrays.<Object>asList(symbol, set);
    if (memo.containsKey(key))
      return memo.get(key);
    if (!active.add(key))
      return null;
    Grammar.Symbol s = grammar.symbols.get(symbol);
    Node node = s.isTerminal() ? terminal(s, set) : nonTerminal(symbol, s, set);
    active.remove(key);
    memo.put(key, node);
    return node;
  }

  private Node terminal(Grammar.Symbol symbol, BitSet set)
  {
    if (set.cardinality() != 1)
      return null;
    Recognizer.Glyph glyph = glyphs.get(set.nextSetBit(0));
    Node node = new Node(VO_MATH_T.VO_MathTerminalNode, symbol.name);
    for (int i = 0; i < glyph.labels.size(); ++i)
      if (symbol.accepts(glyph.labels.get(i)))
      {
        node.labels.add(glyph.labels.get(i));
        node.scores.add(glyph.scores.get(i));
      }
    if (node.labels.isEmpty())
      return null;
    node.score = node.scores.get(0);
    node.ranges.addAll(glyph.ranges);
    return node;
  }

  private Node nonTerminal(int symbol, Grammar.Symbol s, BitSet set)
  {
    Node node = new Node(VO_MATH_T.VO_MathNonTerminalNode, s.name);
    for (Grammar.Rule rule : grammar.rules)
      if (rule.target == symbol)
        derive(rule, set, node.nodes);
    node.nodes.removeAll(Collections.singleton(null));
    if (node.nodes.isEmpty())
      return null;
    ranges(node, set);
    return node.selectBest();
  }

  private void ranges(Node node, BitSet set)
  {
    for (int g = set.nextSetBit(0); g >= 0; g = set.nextSetBit(g + 1))
      node.ranges.addAll(glyphs.get(g).ranges);
  }

  private Node rule(Grammar.Rule rule, Node... children)
  {
    return Node.rule(VO_MATH_T.VO_MathRuleNode, Grammar.NAMES[rule.kind], Arrays.asList(children));
  }

  /**
   * Adds one rule node per derivation of the rule over the set.
   */
  private void derive(Grammar.Rule rule, BitSet set, List<Node> out)
  {
    int[] o = rule.operands;
    switch (rule.kind)
    {
      case Grammar.IDENTITY:
        out.add(rule(rule, parse(o[0], set)));
        break;
      case Grammar.HORIZONTAL_PAIR:
        for (BitSet[] p : splits(set, X))
          if (within(centre(p[0], Y), box(p[1]), Y) && within(centre(p[1], Y), box(p[0]), Y))
            out.add(rule(rule, parse(o[0], p[0]), parse(o[1], p[1])));
        break;
      case Grammar.SUPERSCRIPT:
      case Grammar.SUBSCRIPT:
        for (BitSet[] p : splits(set, X))
          if (script(p[1], p[0], rule.kind == Grammar.SUPERSCRIPT))
            out.add(rule(rule, parse(o[0], p[0]), parse(o[1], p[1])));
        break;
      case Grammar.PRESUPERSCRIPT:
      case Grammar.PRESUBSCRIPT:
        for (BitSet[] p : splits(set, X))
          if (script(p[0], p[1], rule.kind == Grammar.PRESUPERSCRIPT))
            out.add(rule(rule, parse(o[0], p[1]), parse(o[1], p[0])));
        break;
      case Grammar.SUBSUPERSCRIPT:
        for (BitSet[] p : splits(set, X))
          for (BitSet[] q : splits(p[1], Y))
            out.add(rule(rule, parse(o[0], p[0]), parse(o[1], q[1]), parse(o[2], q[0])));
        break;
      case Grammar.VERTICAL_PAIR:
        for (BitSet[] p : splits(set, Y))
          if (box(p[0])[0] <= box(p[1])[2] && box(p[1])[0] <= box(p[0])[2])
            out.add(rule(rule, parse(o[0], p[0]), parse(o[1], p[1])));
        break;
      case Grammar.OVERSCRIPT:
        for (BitSet[] p : splits(set, Y))
          if (within(centre(p[0], X), box(p[1]), X))
            out.add(rule(rule, parse(o[0], p[1]), parse(o[1], p[0])));
        break;
      case Grammar.UNDERSCRIPT:
        for (BitSet[] p : splits(set, Y))
          if (within(centre(p[1], X), box(p[0]), X))
            out.add(rule(rule, parse(o[0], p[0]), parse(o[1], p[1])));
        break;
      case Grammar.UNDEROVERSCRIPT:
        for (BitSet[] p : splits(set, Y))
          for (BitSet[] q : splits(p[1], Y))
            if (within(centre(p[0], X), box(q[0]), X) && within(centre(q[1], X), box(q[0]), X))
              out.add(rule(rule, parse(o[0], q[0]), parse(o[1], q[1]), parse(o[2], p[0])));
        break;
      case Grammar.FRACTION:
        for (int b = set.nextSetBit(0); b >= 0; b = set.nextSetBit(b + 1))
          fraction(rule, set, b, out);
        break;
      case Grammar.SQRT:
      {
        int first = extreme(set, true);
        BitSet rest = without(set, first);
        if (glyphs.get(first).labels.contains("√") && !rest.isEmpty() && holdsCentres(glyphs.get(first).box, rest))
          out.add(rule(rule, parse(o[0], rest)));
        break;
      }
      case Grammar.FENCE:
      case Grammar.LEFT_FENCE:
      {
        int left = extreme(set, true), right = extreme(set, false);
        BitSet content = without(set, left);
        if (rule.kind == Grammar.LEFT_FENCE)
          out.add(rule(rule, parse(o[1], bit(left)), parse(o[0], content)));
        else if (left != right && (content = without(content, right)).cardinality() > 0)
          out.add(rule(rule, parse(o[1], bit(left)), parse(o[0], content), parse(o[2], bit(right))));
        break;
      }
      case Grammar.VERTICAL_LIST:
      {
        List<BitSet> rows = bands(set, Y);
        List<Node> items = new ArrayList<Node>();
        for (BitSet row : rows)
          items.add(parse(o[0], row));
        if (rows.size() >= 2)
          out.add(Node.rule(VO_MATH_T.VO_MathRuleNode, Grammar.NAMES[rule.kind], items));
        break;
      }
      case Grammar.TABLE:
        out.add(table(rule, set, null));
        break;
      case Grammar.COLUMNAR_OPERATION:
        for (int b = set.nextSetBit(0); b >= 0; b = set.nextSetBit(b + 1))
          if (border(b, set) == 0)
            out.add(table(rule, set, b));
        break;
      default:
        break;
    }
  }

  /** A script part is above (exponent) or below (index) the vertical centre of its base. */
  private boolean script(BitSet script, BitSet base, boolean above)
  {
    float centre = centre(base, Y);
    return above ? box(script)[3] < centre : box(script)[1] > centre;
  }

  /**
   * The fraction with glyph b as its bar: a "-" spanning every other centre x, the glyphs above
   * it the numerator and those below the denominator.
   */
  private void fraction(Grammar.Rule rule, BitSet set, int b, List<Node> out)
  {
    Recognizer.Glyph bar = glyphs.get(b);
    BitSet above = new BitSet(), below = new BitSet();
    if (!bar.labels.contains("-"))
      return;
    float barY = (bar.box[1] + bar.box[3]) / 2;
    for (int g = set.nextSetBit(0); g >= 0; g = set.nextSetBit(g + 1))
    {
      if (g == b)
        continue;
      float[] box = glyphs.get(g).box;
      if (!within((box[0] + box[2]) / 2, bar.box, X))
        return;
      ((box[1] + box[3]) / 2 < barY ? above : below).set(g);
    }
    if (!above.isEmpty() && !below.isEmpty())
      out.add(rule(rule, parse(rule.operands[0], above), parse(rule.operands[1], below)));
  }

  /**
   * The table rule over the set, or with bar set the columnar operation that has glyph bar as the
   * bar under its operands: borders are long "-" and "|" glyphs, the rest rows of cells.
   */
  private Node table(Grammar.Rule rule, BitSet set, Integer bar)
  {
    BitSet rest = (BitSet) set.clone();
    List<Integer> borders = new ArrayList<Integer>();
    Node operator = null;
    if (bar != null)
    {
      rest.clear(bar);
      borders.add(bar);
      int o = operator(rest, bar);
      int label = o < 0 ? -1 : allowedLabel(rule, glyphs.get(o));
      if (label < 0)
        return null;
      rest.clear(o);
      operator = new Node(VO_MATH_T.VO_MathTerminalNode, "operator");
      operator.labels.add(glyphs.get(o).labels.get(label));
      operator.scores.add(operator.score = glyphs.get(o).scores.get(label));
      operator.ranges.addAll(glyphs.get(o).ranges);
    }
    else
      for (int g = set.nextSetBit(0); g >= 0; g = set.nextSetBit(g + 1))
        if (border(g, set) >= 0)
        {
          borders.add(g);
          rest.clear(g);
        }
    if (rest.isEmpty())
      return null;

    float median = median(set, 3);
    List<BitSet> rows = bands(rest, Y);
    List<List<BitSet>> cells = new ArrayList<List<BitSet>>();
    List<BitSet> widest = null;
    List<Node> children = new ArrayList<Node>();
    for (int r = 0; r < rows.size(); ++r)
    {
      List<BitSet> row = bands(rows.get(r), X);
      cells.add(row);
      if (widest == null || row.size() > widest.size())
        widest = row;
      for (int c = 0; c < row.size(); ++c)
      {
        BitSet cell = row.get(c);
        int symbol = rule.operands[0];
        if (bar != null && box(cell)[3] - box(cell)[1] < median / 2)
          symbol = rule.operands[1];
        Node content = parse(symbol, cell);
        if (content == null)
          return null;
        Node node = new Node(VO_MATH_T.VO_MathCellNode, grammar.symbols.get(symbol).name);
        node.nodes.addAll(content.type == VO_MATH_T.VO_MathTerminalNode.getValue()
          ? Collections.singletonList(Node.rule(VO_MATH_T.VO_MathRuleNode, Grammar.NAMES[Grammar.IDENTITY], Collections.singletonList(content)))
          : content.nodes);
        ranges(node, cell);
        node.data = new int[] { r, r, c, c };
        children.add(node.selectBest());
      }
    }
    Node table = Node.rule(VO_MATH_T.VO_MathTableNode, Grammar.NAMES[rule.kind], children);
    for (int b : borders)
      table.nodes.add(borderNode(b, set, rows, widest));
    if (operator != null)
      table.nodes.add(operator);
    table.data = new int[] { rows.size(), widest.size() };
    return table;
  }

  /**
   * The operator glyph of a columnar operation: the leftmost glyph of the row just above the bar,
   * in a row of two or more; -1 if there is none.
   */
  private int operator(BitSet rest, int bar)
  {
    BitSet above = null;
    for (BitSet row : bands(rest, Y))
      if (box(row)[3] < glyphs.get(bar).box[1] + 1e-3f)
        above = row;
    return above == null || above.cardinality() < 2 ? -1 : extreme(above, true);
  }

  /** The index of the glyph's best label that the operation flags allow, -1 if none. */
  private static int allowedLabel(Grammar.Rule rule, Recognizer.Glyph glyph)
  {
    for (int i = 0; i < glyph.labels.size(); ++i)
      for (int bit = 0; bit < OPERATORS.length; ++bit)
        if ((rule.flags[2] & (1 << bit)) != 0 && Arrays.asList(OPERATORS[bit]).contains(glyph.labels.get(i)))
          return i;
    return -1;
  }

  /**
   * 0 for a horizontal border (a "-" longer than twice the median width), 1 for a vertical one (a
   * "|" taller than twice the median height), -1 for no border.
   */
  private int border(int g, BitSet set)
  {
    Recognizer.Glyph glyph = glyphs.get(g);
    if (glyph.labels.contains("-") && glyph.box[2] - glyph.box[0] > 2 * median(set, 2))
      return 0;
    if (glyph.labels.contains("|") && glyph.box[3] - glyph.box[1] > 2 * median(set, 3))
      return 1;
    return -1;
  }

  /**
   * A border node: its type, its position (the rows above it, or the columns left of it) and the
   * columns (or rows) it spans.
   */
  private Node borderNode(int g, BitSet set, List<BitSet> rows, List<BitSet> columns)
  {
    Recognizer.Glyph glyph = glyphs.get(g);
    int type = border(g, set);
    List<BitSet> across = type == 0 ? rows : columns, along = type == 0 ? columns : rows;
    int axis = type == 0 ? Y : X, other = 1 - axis;
    int position = 0, start = -1, stop = -1;
    for (BitSet band : across)
      if (centre(band, axis) < (glyph.box[axis] + glyph.box[axis + 2]) / 2)
        ++position;
    for (int i = 0; i < along.size(); ++i)
    {
      float[] box = box(along.get(i));
      if (box[other] <= glyph.box[other + 2] && glyph.box[other] <= box[other + 2])
      {
        start = start < 0 ? i : start;
        stop = i;
      }
    }
    Node node = new Node(VO_MATH_T.VO_MathBorderNode, glyph.labels.get(0));
    node.ranges.addAll(glyph.ranges);
    node.score = glyph.scores.get(0);
    node.data = new int[] { type, position, start, stop };
    return node;
  }

  // geometry

  private float[] box(BitSet set)
  {
    float[] box = null;
    for (int g = set.nextSetBit(0); g >= 0; g = set.nextSetBit(g + 1))
      box = box == null ? glyphs.get(g).box : Recognizer.union(box, glyphs.get(g).box);
    return box;
  }

  private float centre(BitSet set, int axis)
  {
    float[] box = box(set);
    return (box[axis] + box[axis + 2]) / 2;
  }

  private static boolean within(float value, float[] box, int axis)
  {
    return box[axis] <= value && value <= box[axis + 2];
  }

  private boolean holdsCentres(float[] box, BitSet set)
  {
    for (int g = set.nextSetBit(0); g >= 0; g = set.nextSetBit(g + 1))
    {
      float[] b = glyphs.get(g).box;
      if (!Recognizer.contains(box, (b[0] + b[2]) / 2, (b[1] + b[3]) / 2))
        return false;
    }
    return true;
  }

  /** The glyph that starts first (left) or ends last (right). */
  private int extreme(BitSet set, boolean left)
  {
    int best = -1;
    for (int g = set.nextSetBit(0); g >= 0; g = set.nextSetBit(g + 1))
      if (best < 0 || (left ? glyphs.get(g).box[0] < glyphs.get(best).box[0] : glyphs.get(g).box[2] > glyphs.get(best).box[2]))
        best = g;
    return best;
  }

  /** The median of one box coordinate difference: 2 for widths, 3 for heights. */
  private float median(BitSet set, int side)
  {
    List<Float> sizes = new ArrayList<Float>();
    for (int g = set.nextSetBit(0); g >= 0; g = set.nextSetBit(g + 1))
      sizes.add(glyphs.get(g).box[side] - glyphs.get(g).box[side - 2]);
    Collections.sort(sizes);
    return sizes.get(sizes.size() / 2);
  }

  private List<Integer> sorted(BitSet set, int axis)
  {
    List<Integer> order = new ArrayList<Integer>();
    for (int g = set.nextSetBit(0); g >= 0; g = set.nextSetBit(g + 1))
      order.add(g);
    Collections.sort(order, (a, b) -> Float.compare(glyphs.get(a).box[axis], glyphs.get(b).box[axis]));
    return order;
  }

  /**
   * The two-part splits along an axis: sorted by their start, every box of the first part ends
   * before the second part begins.
   */
  private List<BitSet[]> splits(BitSet set, int axis)
  {
    List<Integer> order = sorted(set, axis);
    List<BitSet[]> splits = new ArrayList<BitSet[]>();
    float end = -Float.MAX_VALUE;
    BitSet first = new BitSet();
    for (int k = 0; k < order.size() - 1; ++k)
    {
      Recognizer.Glyph glyph = glyphs.get(order.get(k));
      end = Math.max(end, glyph.box[axis + 2]);
      first.set(order.get(k));
      float begin = Float.MAX_VALUE;
      for (int j = k + 1; j < order.size(); ++j)
        begin = Math.min(begin, glyphs.get(order.get(j)).box[axis]);
      if (end <= begin)
      {
        BitSet second = (BitSet) set.clone();
        second.andNot(first);
        splits.add(new BitSet[] { (BitSet) first.clone(), second });
      }
    }
    return splits;
  }

  /**
   * Bands along an axis (rows for Y, cells for X): a new band where a glyph starts after the end
   * of the current band.
   */
  private List<BitSet> bands(BitSet set, int axis)
  {
    List<BitSet> bands = new ArrayList<BitSet>();
    float end = 0;
    for (int g : sorted(set, axis))
    {
      float[] box = glyphs.get(g).box;
      if (bands.isEmpty() || box[axis] > end)
      {
        bands.add(new BitSet());
        end = box[axis + 2];
      }
      bands.get(bands.size() - 1).set(g);
      end = Math.max(end, box[axis + 2]);
    }
    return bands;
  }

  private static BitSet bit(int g)
  {
    BitSet set = new BitSet();
    set.set(g);
    return set;
  }

  private static BitSet without(BitSet set, int g)
  {
    BitSet rest = (BitSet) set.clone();
    rest.clear(g);
    return rest;
  }
}
