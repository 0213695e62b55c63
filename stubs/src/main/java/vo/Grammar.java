/*
 * Stand-in for the native recognition engine: a math grammar, its symbols and rules.
 */
package vo;

import com.evtatec.internal.engine.VO_ENGINE_ERR;
import com.evtatec.internal.math.VO_MATH_T;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Terminal and non-terminal symbols numbered from 0, rules of the 18 kinds, and a start symbol.
 */
final class Grammar extends Native.Obj
{
  /** Rule kinds, numbered as the grammar interface's functions that add them. */
  static final int IDENTITY = 2, HORIZONTAL_PAIR = 3, FENCE = 4, FRACTION = 5, SQRT = 6, SUBSCRIPT = 7,
    SUPERSCRIPT = 8, SUBSUPERSCRIPT = 9, UNDERSCRIPT = 10, OVERSCRIPT = 11, UNDEROVERSCRIPT = 12,
    SET_START_SYMBOL = 13, PRESUPERSCRIPT = 14, VERTICAL_PAIR = 15, LEFT_FENCE = 16, PRESUBSCRIPT = 17,
    COLUMNAR_OPERATION = 18, VERTICAL_LIST = 19, TABLE = 20;

  /** Rule names by kind, as in the names of the methods that add them. */
  static final String[] NAMES = { null, null, "identity", "horizontalPair", "fence", "fraction", "sqrt",
    "subscript", "superscript", "subsuperscript", "underscript", "overscript", "underoverscript", null,
    "presuperscript", "verticalPair", "leftFence", "presubscript", "columnarOperation", "verticalList", "table" };

  /** The bits each flag set of a columnar operation may hold: decimal separators, cancels, operations. */
  private static final int[] FLAG_MASKS = { 0x3, 0x7, 0xFF };

  /**
   * A symbol: its name and, for a terminal, the string whose labels it accepts.
   */
  static final class Symbol
  {
    final String name;
    final String string;

    Symbol(String name, String string)
    {
      this.name = name;
      this.string = string;
    }

    boolean isTerminal()
    {
      return string != null;
    }

    /**
     * A terminal accepts a label equal to its string, or a one-character label found in it.
     */
    boolean accepts(String label)
    {
      return label.equals(string) || label.codePointCount(0, label.length()) == 1 && string.contains(label);
    }
  }

  /**
   * A rule: its kind, target, operands in the order the interface takes them, and flags.
   */
  static final class Rule
  {
    final int kind;
    final int target;
    final int[] operands;
    final int[] flags;

    Rule(int kind, int target, int[] operands, int[] flags)
    {
      this.kind = kind;
      this.target = target;
      this.operands = operands;
      this.flags = flags;
    }
  }

  final List<Symbol> symbols = new ArrayList<Symbol>();
  final List<Rule> rules = new ArrayList<Rule>();
  int start = -1;

  Grammar(long engine)
  {
    super(engine, VO_MATH_T.VO_MathGrammar);
  }

  @Override
  Object call(int iface, int function, Object[] args)
  {
    if (function == 0 || function == 1)
    {
      Charset charset = Native.charset(engine, Native.address(args, 2));
      String name = Native.readString(Native.address(args, 3), charset);
      String string = function == 0 ? Native.readString(Native.address(args, 4), charset) : null;
      if (name.isEmpty() || string != null && string.isEmpty())
        throw Native.fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid name: empty string is not allowed");
      for (Symbol symbol : symbols)
        if (symbol.name.equals(name) && symbol.isTerminal() == (function == 0))
          throw Native.fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid name: " + name + " is already a symbol of this kind");
      symbols.add(new Symbol(name, string));
      return symbols.size() - 1;
    }
    if (function == SET_START_SYMBOL)
    {
      start = symbol(Native.integer(args, 2));
      return Boolean.TRUE;
    }
    if (function < IDENTITY || function > TABLE)
      return super.call(iface, function, args);

    int target = symbol(Native.integer(args, 2));
    if (symbols.get(target).isTerminal())
      throw Native.fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid target: symbol " + target + " is a terminal symbol");
    int operandCount = function == COLUMNAR_OPERATION ? 2 : args.length - 3;
    int[] operands = new int[operandCount];
    for (int i = 0; i < operandCount; ++i)
      operands[i] = symbol(Native.integer(args, 3 + i));
    int[] flags = new int[args.length - 3 - operandCount];
    for (int i = 0; i < flags.length; ++i)
      if (((flags[i] = Native.integer(args, 3 + operandCount + i)) & ~FLAG_MASKS[i]) != 0)
        throw Native.fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid flags: " + flags[i]);
    rules.add(new Rule(function, target, operands, flags));
    return Boolean.TRUE;
  }

  private int symbol(int id)
  {
    if (id < 0 || id >= symbols.size())
      throw Native.fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid symbol: " + id + " is not a symbol of this grammar");
    return id;
  }
}
