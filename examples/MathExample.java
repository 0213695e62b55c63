/*
 * Builds a recognizer from a loaded alphabet resource and a small grammar, feeds it a document of
 * pen strokes plus one typed character, runs recognition, and prints the result. The alphabet and
 * grammar are attached to the recognizer before process is called on the document. Once processing
 * returns, the parse tree, if any, is printed depth-first by print, which releases each node after
 * its subtree. Each scratch-out is then printed.
 */
import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InputCharacter;
import com.evtatec.math.MathAlphabetKnowledge;
import com.evtatec.math.MathDocument;
import com.evtatec.math.MathGrammar;
import com.evtatec.math.MathInputRange;
import com.evtatec.math.MathNode;
import com.evtatec.math.MathNonTerminalNode;
import com.evtatec.math.MathRecognizer;
import com.evtatec.math.MathRuleNode;
import com.evtatec.math.MathScratchOut;
import com.evtatec.math.MathSymbol;
import com.evtatec.math.MathTerminalNode;

/**
 * Recognizes "1 + 2" drawn with a pen, with a typed "7" as the exponent of the 2, and a stray mark
 * scratched out. Run against the built classes:
 * java -cp target/classes examples/MathExample.java [alphabet path]
 */
public class MathExample
{
  public static void main(String[] args)
  {
    // The alphabet path comes from the first argument, or else a relative default that is resolved
    // against the working directory.
    String alphabetPath = args.length > 0 ? args[0] : "stubs/math-alphabet.txt";

    Engine engine = Engine.create();
    // load wraps the file's object in the class registered for its native type, so the cast throws
    // ClassCastException if the file holds some other resource.
    MathAlphabetKnowledge alphabet = (MathAlphabetKnowledge) EngineObject.load(engine, alphabetPath);
    MathRecognizer recognizer = MathRecognizer.create(engine);

    MathGrammar grammar = MathGrammar.create(engine);
    MathSymbol digit = grammar.createTerminalSymbol("digit", "0123456789");
    MathSymbol plus = grammar.createTerminalSymbol("plus", "+");
    MathSymbol minus = grammar.createTerminalSymbol("minus", "-");
    MathSymbol expression = grammar.createNonTerminalSymbol("expression");
    MathSymbol term = grammar.createNonTerminalSymbol("term");
    MathSymbol rest = grammar.createNonTerminalSymbol("rest");
    MathSymbol operator = grammar.createNonTerminalSymbol("operator");
    // These rules chain right-recursively: expression is a term or a term followed by rest, and
    // rest is an operator followed by an expression. So "1 + 2^7" becomes term(1) then
    // rest(operator(+), expression(term(2 with exponent 7))).
    grammar.addIdentityRule(expression, term);
    grammar.addHorizontalPairRule(expression, term, rest);
    grammar.addHorizontalPairRule(rest, operator, expression);
    grammar.addIdentityRule(operator, plus);
    grammar.addIdentityRule(operator, minus);
    grammar.addIdentityRule(term, digit);
    grammar.addSuperscriptRule(term, digit, digit);
    grammar.addFractionRule(term, expression, expression);
    // The root of any parse tree must be an expression.
    grammar.setStartSymbol(expression);

    recognizer.attach(alphabet);
    recognizer.attach(grammar);

    MathDocument document = MathDocument.create(engine);
    // Each stroke takes parallel x and y arrays of equal length. Here y grows downward, so the
    // typed exponent at y -10 sits above the digits, which span y 0 to 20.
    document.addStroke(new float[] { 2, 6, 6 }, new float[] { 4, 0, 20 });             // 1
    document.addStroke(new float[] { 20, 40 }, new float[] { 10, 10 });                // + (across)
    document.addStroke(new float[] { 30, 30 }, new float[] { 0, 20 });                 // + (down)
    document.addStroke(new float[] { 50, 53, 57, 60, 59, 50, 60 },
                       new float[] { 4, 0, 0, 4, 8, 20, 20 });                         // 2
    InputCharacter seven = InputCharacter.create(engine);
    // "7" scores 0.9 against 0.4 for "1", so "7" is the stronger alternate.
    seven.addAlternate("7", 0.9f);
    seven.addAlternate("1", 0.4f);
    // The box starts at x 62, just right of the 2 (x 50 to 60) and above it, which is where the
    // superscript rule pairs a base digit with its exponent.
    document.addCharacter(seven, 62, -10, 6, 8);                                       // exponent 7
    // This flat line at y 30 is the mark that the next zigzag, over x 78 to 102 and y 25 to 37,
    // covers in order to erase it.
    document.addStroke(new float[] { 80, 100 }, new float[] { 30, 30 });               // stray mark
    document.addStroke(new float[] { 78, 102, 78, 102, 78, 102, 78, 102 },
                       new float[] { 25, 27, 29, 31, 33, 35, 36, 37 });                // scratch-out

    // The lambda serves as the IProgress observer. It never throws CanceledException, so
    // recognition always runs to the end.
    recognizer.process(document, (done, toDo) -> System.out.println("progress: " + done + "/" + toDo));

    if (document.hasParseTree())
      print(document.getParseTree(), "");
    else
      System.out.println("no parse tree");
    // Only the first ink range and the first erased range of each scratch-out are printed.
    for (int i = 0; i < document.getScratchOutCount(); ++i)
    {
      MathScratchOut scratchOut = document.getScratchOutAt(i);
      System.out.println("scratch-out " + scratchOut.getInkRangeAt(0) + " erases " + scratchOut.getErasedInkRangeAt(0));
    }
  }

  /**
   * Each level of the tree is indented by two more spaces. Terminals print their selected
   * candidate's label and score. Non-terminals recurse only into their selected candidate, and any
   * other node is treated as a rule and recurses into every child.
   */
  private static void print(MathNode node, String indent)
  {
    if (node instanceof MathTerminalNode)
    {
      MathTerminalNode terminal = (MathTerminalNode) node;
      int selected = terminal.getSelectedCandidateIndex();
      System.out.println(indent + "terminal " + terminal.getName() + ": " + terminal.getCandidateLabelAt(selected)
                         + " (score " + terminal.getCandidateNormalizedRecognitionScoreAt(selected) + ") ink " + ranges(terminal));
    }
    else if (node instanceof MathNonTerminalNode)
    {
      MathNonTerminalNode nonTerminal = (MathNonTerminalNode) node;
      System.out.println(indent + "non-terminal " + nonTerminal.getName() + " ink " + ranges(nonTerminal));
      print(nonTerminal.getCandidateAt(nonTerminal.getSelectedCandidateIndex()), indent + "  ");
    }
    else
    {
      MathRuleNode rule = (MathRuleNode) node;
      System.out.println(indent + "rule " + rule.getName());
      for (int i = 0; i < rule.getChildCount(); ++i)
        print(rule.getChildAt(i), indent + "  ");
    }
    // The node is released only after all its children have been printed and released. After this
    // call its wrapper throws IllegalStateException, so it must not be reused.
    node.delete();
  }

  private static String ranges(MathNode node)
  {
    StringBuilder out = new StringBuilder();
    // Ink ranges are read through the concrete node class, so this must only be called with
    // terminal or non-terminal nodes.
    int count = node instanceof MathTerminalNode ? ((MathTerminalNode) node).getInkRangeCount() : ((MathNonTerminalNode) node).getInkRangeCount();
    for (int i = 0; i < count; ++i)
    {
      MathInputRange range = node instanceof MathTerminalNode ? ((MathTerminalNode) node).getInkRangeAt(i) : ((MathNonTerminalNode) node).getInkRangeAt(i);
      // Ranges are separated by single spaces, with nothing before the first one.
      out.append(i == 0 ? "" : " ").append(range);
    }
    return out.toString();
  }
}
