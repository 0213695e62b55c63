/*
 * Runs whole recognitions. Each test builds a grammar and attaches it with the sample alphabet. It
 * fills the document with typed characters (a labelled InputCharacter in a box) or with strokes
 * taken from the alphabet file's models, then processes and reads the selected parse tree back as
 * text. read flattens the tree into name(children) form with terminal labels, so one string pins
 * down both structure and labels. layout repeats the cycle with its own grammar, recognizer and
 * document, so one test can check many one-rule grammars. Other tests cover ink ranges,
 * scratch-outs, deletion, progress and cancel, the node user limit and content fields.
 */
package com.evtatec.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtatec.document.ContentField;
import com.evtatec.engine.CanceledException;
import com.evtatec.engine.Charset;
import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.IFloatStroke;
import com.evtatec.engine.InputCharacter;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.LimitExceededException;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Recognition of documents the tests fill, and the parse trees and scratch-outs read back.
 */
public class RecognitionTest
{
  private final Engine engine = Engine.create();
  private final MathRecognizer recognizer = MathRecognizer.create(engine);
  /**
   * Loaded from the same file the drawn strokes come from, so drawn characters match the
   * alphabet's models.
   */
  private final MathAlphabetKnowledge alphabet = (MathAlphabetKnowledge) EngineObject.load(engine, GrammarAlphabetDocumentTest.ALPHABET);
  private final MathGrammar grammar = MathGrammar.create(engine);
  /**
   * Every test starts with these two symbols in the shared grammar; tests that go through layout
   * do not use them.
   */
  private final MathSymbol digit = grammar.createTerminalSymbol("digit", "0123456789");
  private final MathSymbol expression = grammar.createNonTerminalSymbol("expression");
  private final MathDocument document = MathDocument.create(engine);

  /** expression: a digit, or a digit, an operator and an expression in a row. */
  private void expressionGrammar()
  {
    // The grammar is right-recursive. "1 + 2" becomes a pair of digit 1 and rest, where rest pairs
    // + with an expression holding 2; read prints this as
    // horizontalPair(1,horizontalPair(+,identity(2))).
    MathSymbol operator = grammar.createTerminalSymbol("operator", "+-");
    MathSymbol rest = grammar.createNonTerminalSymbol("rest");
    grammar.addIdentityRule(expression, digit);
    grammar.addHorizontalPairRule(expression, digit, rest);
    grammar.addHorizontalPairRule(rest, operator, expression);
    grammar.setStartSymbol(expression);
  }

  /** The expression grammar, attached with the alphabet, and "1 + 2" typed in a row. */
  private void typeOnePlusTwo()
  {
    expressionGrammar();
    attachBoth();
    // Boxes 10 by 20 at x 0, 15 and 30 place the three characters on one line with gaps of 5.
    type("1", 0, 0, 10, 20);
    type("+", 15, 0, 10, 20);
    type("2", 30, 0, 10, 20);
  }

  private void attachBoth()
  {
    recognizer.attach(alphabet);
    recognizer.attach(grammar);
  }

  private void type(String label, float x, float y, float width, float height)
  {
    type(document, label, x, y, width, height);
  }

  private void type(MathDocument target, String label, float x, float y, float width, float height)
  {
    InputCharacter character = InputCharacter.create(engine);
    // One alternate with score 0.9, inside the accepted range.
    character.addAlternate(label, 0.9f);
    target.addCharacter(character, x, y, width, height);
  }

  /** The strokes of a character's model in the sample alphabet, scaled and moved. */
  private static List<float[][]> model(String label, float scale, float dx, float dy) throws Exception
  {
    List<float[][]> strokes = new ArrayList<float[][]>();
    // Finds the model line whose first field is the label. The trailing space stops a label from
    // matching a longer one that starts with it. The rest of the line holds strokes separated by "
    // | ", each a list of x,y points.
    for (String line : Files.readAllLines(Paths.get(GrammarAlphabetDocumentTest.ALPHABET), StandardCharsets.UTF_8))
      if (line.startsWith(label + " "))
        for (String stroke : line.substring(label.length() + 1).split(" \\| "))
        {
          String[] points = stroke.trim().split(" ");
          float[][] xy = new float[2][points.length];
          for (int i = 0; i < points.length; ++i)
          {
            // Each point is scaled about the origin, then moved. For example, with scale 2 and dx
            // 60, a model x of 3 becomes 66.
            xy[0][i] = dx + scale * Float.parseFloat(points[i].split(",")[0]);
            xy[1][i] = dy + scale * Float.parseFloat(points[i].split(",")[1]);
          }
          // xy[0] holds the x values and xy[1] the y values of one stroke.
          strokes.add(xy);
        }
    return strokes;
  }

  private void draw(String label, float scale, float dx, float dy) throws Exception
  {
    // Each model stroke becomes one document stroke, in file order.
    for (float[][] stroke : model(label, scale, dx, dy))
      document.addStroke(stroke[0], stroke[1]);
  }

  /** The selected tree: a rule as name(children), a terminal as its selected label. */
  private static String read(MathNode node)
  {
    // A terminal reads as the label of its selected candidate, without its name.
    if (node instanceof MathTerminalNode)
      return ((MathTerminalNode) node).getCandidateLabelAt(((MathTerminalNode) node).getSelectedCandidateIndex());
    // A nonterminal adds no text of its own and prints only its selected candidate, so symbol
    // names such as expression and rest never appear.
    if (node instanceof MathNonTerminalNode)
      return read(((MathNonTerminalNode) node).getCandidateAt(((MathNonTerminalNode) node).getSelectedCandidateIndex()));
    // Any other node is cast to a rule node and printed as its name followed by its children,
    // comma-separated in parentheses.
    MathRuleNode rule = (MathRuleNode) node;
    StringBuilder out = new StringBuilder(rule.getName()).append('(');
    for (int i = 0; i < rule.getChildCount(); ++i)
      out.append(i == 0 ? "" : ",").append(read(rule.getChildAt(i)));
    return out.append(')').toString();
  }

  private String process()
  {
    recognizer.process(document);
    // getParseTree is called only after hasParseTree, because a document without a tree throws
    // IllegalStateException there. Null stands for "no tree".
    return document.hasParseTree() ? read(document.getParseTree()) : null;
  }

  @Test
  public void typedCharactersInARowAreRecognized()
  {
    typeOnePlusTwo();
    // With the right-recursive grammar, the operator pair is nested inside the first pair.
    assertEquals("horizontalPair(1,horizontalPair(+,identity(2)))", process());

    MathNonTerminalNode root = (MathNonTerminalNode) document.getParseTree();
    assertEquals("expression", root.getName());
    // The root covers three ink ranges, one for each typed character.
    assertEquals(3, root.getInkRangeCount());
    MathRuleNode pair = (MathRuleNode) root.getCandidateAt(root.getSelectedCandidateIndex());
    assertEquals("horizontalPair", pair.getName());
    MathTerminalNode one = (MathTerminalNode) pair.getChildAt(0);
    assertEquals("digit", one.getName());
    // The three numbers are the component, first point and last point. A typed character is a
    // single component with one item, so the first one gives (0, 0, 0).
    assertEquals(new MathInputRange(0, 0, 0), one.getInkRangeAt(0));
    MathNonTerminalNode rest = (MathNonTerminalNode) pair.getChildAt(1);
    // rest covers the + and the 2, and its second range is the 2, component 2.
    assertEquals(new MathInputRange(2, 0, 0), rest.getInkRangeAt(1));
  }

  @Test
  public void terminalCandidatesAreTheAlphabetsLabelsBestFirst()
  {
    grammar.addIdentityRule(expression, digit);
    grammar.setStartSymbol(expression);
    attachBoth();
    InputCharacter character = InputCharacter.create(engine);
    // Of the three alternates, "a" scores highest, yet only 1 (0.8) and 7 (0.4) come back as
    // candidates, best first.
    character.addAlternate("7", 0.4f);
    character.addAlternate("a", 0.95f);
    character.addAlternate("1", 0.8f);
    document.addCharacter(character, 0, 0, 10, 20);
    recognizer.process(document);

    MathNonTerminalNode root = (MathNonTerminalNode) document.getParseTree();
    Charset utf16 = Charset.create(engine, "UTF-16BE");
    assertArrayEquals("expression".getBytes(StandardCharsets.UTF_16BE), root.getName(utf16));
    MathTerminalNode leaf = (MathTerminalNode) ((MathRuleNode) root.getCandidateAt(0)).getChildAt(0);
    assertEquals(2, leaf.getCandidateCount());
    assertEquals(0, leaf.getSelectedCandidateIndex());
    assertEquals("1", leaf.getCandidateLabelAt(0));
    assertArrayEquals("7".getBytes(StandardCharsets.UTF_16BE), leaf.getCandidateLabelAt(1, utf16));
    // The normalized scores equal the scores given to the alternates.
    assertEquals(0.8f, leaf.getCandidateNormalizedRecognitionScoreAt(0), 0f);
    assertEquals(0.4f, leaf.getCandidateNormalizedRecognitionScoreAt(1), 0f);
    assertThrows(IndexOutOfBoundsException.class, () -> leaf.getCandidateLabelAt(2));
  }

  @Test
  public void drawnCharactersAreRecognizedFromTheAlphabetModels() throws Exception
  {
    expressionGrammar();
    attachBoth();
    // The models are drawn at scales 2, 1.5 and 2 and moved apart so they sit in a row.
    draw("1", 2, 0, 0);
    draw("+", 1.5f, 25, 5);
    draw("2", 2, 60, 0);
    assertEquals("horizontalPair(1,horizontalPair(+,identity(2)))", process());
    MathRuleNode pair = (MathRuleNode) ((MathNonTerminalNode) document.getParseTree()).getCandidateAt(0);
    MathTerminalNode one = (MathTerminalNode) pair.getChildAt(0);
    // A drawn 1 is a single stroke of three points, so its range is (0, 0, 2).
    assertEquals(new MathInputRange(0, 0, 2), one.getInkRangeAt(0));
    MathRuleNode rest = (MathRuleNode) ((MathNonTerminalNode) pair.getChildAt(1)).getCandidateAt(0);
    // The + model has two strokes, so its terminal has two ink ranges.
    assertEquals(2, ((MathTerminalNode) rest.getChildAt(0)).getInkRangeCount());

    document.clear();
    // The same three points, fed in reverse order, must still read as 1.
    float[][] backwards = model("1", 2, 0, 0).get(0);
    document.addStroke(new float[] { backwards[0][2], backwards[0][1], backwards[0][0] },
                       new float[] { backwards[1][2], backwards[1][1], backwards[1][0] });
    assertEquals("a stroke drawn backwards", "identity(1)", process());
  }

  @Test
  public void theFourStrokeFormsStoreTheSamePoints() throws Exception
  {
    // With the terminal itself as start symbol, the root is the terminal node, and read returns
    // just the label.
    grammar.setStartSymbol(digit);
    attachBoth();
    final float[][] one = model("1", 3, 10, 10).get(0);
    final int n = one[0].length;
    // padded holds the y values starting at offset 2, so a non-zero offset is exercised.
    // interleaved stores x,y pairs; for n = 3 it reads x0 y0 x1 y1 x2 y2.
    float[] padded = new float[n + 2], interleaved = new float[2 * n];
    for (int i = 0; i < n; ++i)
    {
      padded[i + 2] = one[1][i];
      interleaved[2 * i] = one[0][i];
      interleaved[2 * i + 1] = one[1][i];
    }
    // Form 0 supplies the points through IFloatStroke callbacks and form 1 through two whole
    // arrays. Form 2 passes each array with its offset, then the count. Form 3 passes each array
    // with its offset and stride, then the count.
    for (int form = 0; form < 4; ++form)
    {
      document.clear();
      if (form == 0)
        document.addStroke(new IFloatStroke()
        {
          public int getPointCount()
          {
            return n;
          }

          public float getX(int index)
          {
            return one[0][index];
          }

          public float getY(int index)
          {
            return one[1][index];
          }
        });
      else if (form == 1)
        document.addStroke(one[0], one[1]);
      else if (form == 2)
        document.addStroke(one[0], 0, padded, 2, n);
      else
        document.addStroke(interleaved, 0, 2, interleaved, 1, 2, n);
      assertEquals("form " + form, "1", process());
      // Every form yields the same single range over all n points.
      assertEquals(new MathInputRange(0, 0, n - 1), ((MathTerminalNode) document.getParseTree()).getInkRangeAt(0));
    }
  }

  @Test
  public void aBarWithGlyphsAboveAndBelowIsAFraction()
  {
    grammar.addIdentityRule(expression, digit);
    grammar.addFractionRule(expression, expression, expression);
    grammar.setStartSymbol(expression);
    attachBoth();
    // The 1 ends at y 8, the bar lies at y 10 and is 1 high, and the 2 starts at y 13; both digits
    // fall within the bar's span from 0 to 20.
    type("1", 5, 0, 6, 8);
    type("-", 0, 10, 20, 1);
    type("2", 5, 13, 6, 8);
    assertEquals("fraction(identity(1),identity(2))", process());
  }

  @Test
  public void aSmallDigitAboveTheCentreIsAnExponentAndBelowItAnIndex()
  {
    grammar.addSuperscriptRule(expression, digit, digit);
    grammar.addSubscriptRule(expression, digit, digit);
    grammar.setStartSymbol(expression);
    attachBoth();
    type("2", 0, 0, 10, 20);
    // The small 3 starts just right of the 2. Here its box spans y -8 to 0, above the 2's top. In
    // the second case it spans 18 to 26, across the 2's bottom at 20.
    type("3", 12, -8, 6, 8);
    assertEquals("superscript(2,3)", process());
    document.clear();
    type("2", 0, 0, 10, 20);
    type("3", 12, 18, 6, 8);
    assertEquals("subscript(2,3)", process());
  }

  @Test
  public void aDrawnRootSignHoldingTheRestIsASquareRoot() throws Exception
  {
    grammar.addIdentityRule(expression, digit);
    grammar.addSqrtRule(expression, expression);
    grammar.setStartSymbol(expression);
    attachBoth();
    // The root sign is drawn at full size, and the 2 is drawn at 0.6 scale and moved inside it.
    draw("√", 1, 0, 0);
    draw("2", 0.6f, 12, 5);
    assertEquals("sqrt(identity(2))", process());

    document.clear();
    // The same strokes in reverse order must give the same tree.
    draw("2", 0.6f, 12, 5);
    draw("√", 1, 0, 0);
    assertEquals("sqrt(identity(2))", process());
  }

  @Test
  public void delimitersAroundContentAreAFence()
  {
    MathSymbol open = grammar.createTerminalSymbol("open", "(");
    MathSymbol close = grammar.createTerminalSymbol("close", ")");
    grammar.addIdentityRule(expression, digit);
    grammar.addFenceRule(expression, open, expression, close);
    grammar.setStartSymbol(expression);
    attachBoth();
    type("(", 0, 0, 5, 20);
    type("1", 7, 0, 10, 20);
    type(")", 19, 0, 5, 20);
    // read prints delimiter labels bare, which is why the parentheses look unbalanced.
    assertEquals("fence((,identity(1),))", process());
  }

  /** Adds the rules of a one-rule grammar. */
  private interface Rules
  {
    /**
     * Receives the fresh grammar, its start symbol and its digit terminal, so each call can supply
     * its rule as a lambda.
     */
    void add(MathGrammar grammar, MathSymbol start, MathSymbol digit);
  }

  /** Recognizes typed characters, each "label x y width height", with a grammar of its own. */
  private String layout(Rules rules, String... typed)
  {
    // A grammar, recognizer and document of its own keep repeated calls in one test from sharing
    // attachments or input; only the alphabet is shared.
    MathGrammar own = MathGrammar.create(engine);
    MathSymbol start = own.createNonTerminalSymbol("start");
    rules.add(own, start, own.createTerminalSymbol("digit", "0123456789"));
    own.setStartSymbol(start);
    MathRecognizer ownRecognizer = MathRecognizer.create(engine);
    ownRecognizer.attach(alphabet);
    ownRecognizer.attach(own);
    MathDocument ownDocument = MathDocument.create(engine);
    for (String character : typed)
    {
      // The fields are split on single spaces: label, x, y, width, height.
      String[] f = character.split(" ");
      type(ownDocument, f[0], Float.parseFloat(f[1]), Float.parseFloat(f[2]), Float.parseFloat(f[3]), Float.parseFloat(f[4]));
    }
    ownRecognizer.process(ownDocument);
    // Returns null when processing produced no tree.
    return ownDocument.hasParseTree() ? read(ownDocument.getParseTree()) : null;
  }

  @Test
  public void stackedLayoutsFollowTheirRules()
  {
    // A second digit 25 units lower stacks under the first. Moved to x 20, past the first's span
    // from 0 to 10, it no longer stacks, and no tree results.
    assertEquals("verticalPair(1,2)", layout((g, s, d) -> g.addVerticalPairRule(s, d, d), "1 0 0 10 20", "2 0 25 10 20"));
    assertEquals(null, layout((g, s, d) -> g.addVerticalPairRule(s, d, d), "1 0 0 10 20", "2 20 25 10 20"));
    // A small 3 over the 2 is an overscript. At x 20 it lies beside the 2's span from 0 to 10, and
    // the rule refuses it.
    assertEquals("overscript(2,3)", layout((g, s, d) -> g.addOverscriptRule(s, d, d), "3 2 0 6 8", "2 0 10 10 20"));
    assertEquals(null, layout((g, s, d) -> g.addOverscriptRule(s, d, d), "3 20 0 6 8", "2 0 10 10 20"));
    assertEquals("underscript(2,3)", layout((g, s, d) -> g.addUnderscriptRule(s, d, d), "2 0 0 10 20", "3 2 22 6 8"));
    // The output order is base, under, over, so the 3 below (y 32) comes before the 4 above (y 0),
    // even though the 4 was typed first.
    assertEquals("underoverscript(2,3,4)", layout((g, s, d) -> g.addUnderoverscriptRule(s, d, d, d),
                                                  "4 2 0 6 8", "2 0 10 10 20", "3 2 32 6 8"));
    assertEquals("verticalList(1,2,3)", layout((g, s, d) -> g.addVerticalListRule(s, d),
                                               "1 0 0 10 20", "2 0 25 10 20", "3 0 50 10 20"));
    // A single character does not form a vertical list.
    assertEquals(null, layout((g, s, d) -> g.addVerticalListRule(s, d), "1 0 0 10 20"));
  }

  @Test
  public void sideLayoutsFollowTheirRules()
  {
    // The output order is base, subscript, superscript, so the low 4 comes before the high 3.
    assertEquals("subsuperscript(2,4,3)", layout((g, s, d) -> g.addSubsuperscriptRule(s, d, d, d),
                                                 "2 0 0 10 20", "3 12 -8 6 8", "4 12 18 6 8"));
    assertEquals("presuperscript(2,3)", layout((g, s, d) -> g.addPresuperscriptRule(s, d, d), "3 0 -8 6 8", "2 8 0 10 20"));
    assertEquals("presubscript(2,3)", layout((g, s, d) -> g.addPresubscriptRule(s, d, d), "3 0 18 6 8", "2 8 0 10 20"));
    // A small digit above and before the base is a presuperscript, so the presubscript rule
    // rejects it.
    assertEquals(null, layout((g, s, d) -> g.addPresubscriptRule(s, d, d), "3 0 -8 6 8", "2 8 0 10 20"));
    // Here the digit terminal serves as the opening delimiter, followed by a digit as content.
    assertEquals("leftFence(1,2)", layout((g, s, d) -> g.addLeftFenceRule(s, d, d), "1 0 0 5 20", "2 7 0 10 20"));
    // The second digit is 40 units lower, so the two no longer form a horizontal pair.
    assertEquals(null, layout((g, s, d) -> g.addHorizontalPairRule(s, d, d), "1 0 0 10 20", "2 12 40 10 20"));
  }

  @Test
  public void aTableHasItsCellsAndTheBarBetweenItsRows()
  {
    MathSymbol cell = grammar.createNonTerminalSymbol("cell");
    grammar.addIdentityRule(cell, digit);
    grammar.addTableRule(expression, cell);
    grammar.setStartSymbol(expression);
    attachBoth();
    type("1", 0, 0, 10, 20);
    type("2", 30, 0, 10, 20);
    // A bar 40 wide at y 25 runs across both columns between the two rows.
    type("-", 0, 25, 40, 1);
    type("3", 0, 30, 10, 20);
    type("4", 30, 30, 10, 20);
    recognizer.process(document);

    MathTableNode table = (MathTableNode) ((MathNonTerminalNode) document.getParseTree()).getCandidateAt(0);
    assertEquals("table", table.getName());
    // Two rows by two columns.
    assertEquals(new MathTableData(2, 2), table.getData());
    // The four cells come first, then one border node.
    assertEquals(5, table.getChildCount());
    String[] labels = { "1", "2", "3", "4" };
    for (int i = 0; i < 4; ++i)
    {
      MathCellNode node = (MathCellNode) table.getChildAt(i);
      // The cell data gives the first and last row, then the first and last column. Child i sits
      // at row i / 2, column i % 2; for example, child 3 is at row 1, column 1.
      assertEquals(new MathCellData(i / 2, i / 2, i % 2, i % 2), node.getData());
      assertEquals("cell", node.getName());
      assertEquals("identity(" + labels[i] + ")", read(node));
    }
    MathBorderNode border = (MathBorderNode) table.getChildAt(4);
    // A horizontal border placed before row 1 and spanning columns 0 to 1.
    assertEquals(new MathBorderData(MathBorderType.HORIZONTAL, 1, 0, 1), border.getData());
  }

  @Test
  public void aColumnarAdditionHasItsOperatorCarryAndBar()
  {
    MathSymbol carry = grammar.createTerminalSymbol("carry", "0123456789");
    grammar.addColumnarOperationRule(expression, digit, carry, MathDecimalSeparatorFlags.NONE, MathCancelFlags.NONE,
                                     MathOperationFlags.ADDITION);
    grammar.setStartSymbol(expression);
    attachBoth();
    // The rows are: a small carry 1 over the first digit column, then 12, then 34 with the + to
    // its left, then the bar at y 50, then the sum 46.
    type("1", 10, -12, 4, 6);
    type("1", 10, 0, 10, 20);
    type("2", 25, 0, 10, 20);
    type("+", -5, 25, 10, 20);
    type("3", 10, 25, 10, 20);
    type("4", 25, 25, 10, 20);
    type("-", -5, 50, 45, 1);
    type("4", 10, 55, 10, 20);
    type("6", 25, 55, 10, 20);
    recognizer.process(document);

    MathTableNode operation = (MathTableNode) ((MathNonTerminalNode) document.getParseTree()).getCandidateAt(0);
    assertEquals("columnarOperation", operation.getName());
    // Four rows (carry, two operands, sum) by two columns.
    assertEquals(new MathTableData(4, 2), operation.getData());
    // Seven digit cells, then the bar, then the operator.
    assertEquals(9, operation.getChildCount());
    MathCellNode carried = (MathCellNode) operation.getChildAt(0);
    // The carry cell takes the carry symbol's name.
    assertEquals("carry", carried.getName());
    assertEquals(new MathCellData(0, 0, 0, 0), carried.getData());
    assertEquals(new MathCellData(3, 3, 1, 1), ((MathCellNode) operation.getChildAt(6)).getData());
    // The bar lies before row 3, the sum row.
    assertEquals(new MathBorderData(MathBorderType.HORIZONTAL, 3, 0, 1), ((MathBorderNode) operation.getChildAt(7)).getData());
    assertEquals("+", read(operation.getChildAt(8)));

    // A second grammar with the same layout that allows only subtraction.
    MathGrammar subtraction = MathGrammar.create(engine);
    MathSymbol d = subtraction.createTerminalSymbol("digit", "0123456789");
    MathSymbol start = subtraction.createNonTerminalSymbol("operation");
    subtraction.addColumnarOperationRule(start, d, d, MathDecimalSeparatorFlags.NONE, MathCancelFlags.NONE, MathOperationFlags.SUBTRACTION);
    subtraction.setStartSymbol(start);
    recognizer.detach(grammar);
    recognizer.attach(subtraction);
    recognizer.process(document);
    assertFalse("an addition read with subtraction flags", document.hasParseTree());
  }

  @Test
  public void aZigZagOverAnEarlierCharacterScratchesItOut()
  {
    grammar.addIdentityRule(expression, digit);
    grammar.setStartSymbol(expression);
    attachBoth();
    type("1", 0, 0, 10, 20);
    type("2", 15, 0, 10, 20);
    // Eight points zig-zag over the 2 (x from 13 to 27, against the 2's span from 15 to 25) while
    // moving down.
    float[] xs = { 13, 27, 13, 27, 13, 27, 13, 27 }, ys = { 2, 4, 6, 8, 10, 12, 14, 16 };
    document.addStroke(xs, ys);
    // The scratched 2 is dropped, leaving the 1 alone.
    assertEquals("identity(1)", process());
    assertEquals(1, document.getScratchOutCount());
    MathScratchOut scratchOut = document.getScratchOutAt(0);
    // The zig-zag is component 2, points 0 to 7, and the ink it erases is the 2, component 1.
    assertEquals(new MathInputRange(2, 0, 7), scratchOut.getInkRangeAt(0));
    assertEquals(1, scratchOut.getErasedInkRangeCount());
    assertEquals(new MathInputRange(1, 0, 0), scratchOut.getErasedInkRangeAt(0));

    // At sensitivity 0, no scratch-out is detected.
    recognizer.setScratchOutDetectionSensitivity(0f);
    recognizer.process(document);
    assertEquals(0, document.getScratchOutCount());
    recognizer.setScratchOutDetectionSensitivity(0.25f);
    recognizer.process(document);
    // Going by the message's rule, the default 0.5 needs ceil(3 / 0.5) = 6 reversals. The eight
    // alternating points give exactly 6, which the default accepted; at 0.25 the bar rises to 12.
    assertEquals("6 reversals are under ceil(3 / 0.25)", 0, document.getScratchOutCount());
  }

  @Test
  public void deletedComponentsTakeNoPartUntilUndeletedAndClearDropsAll()
  {
    typeOnePlusTwo();
    // Deleting the + and the 2 leaves only the 1. Undeleting both restores the full row.
    document.deleteComponentAt(1);
    document.deleteComponentAt(2);
    assertEquals("identity(1)", process());
    document.undeleteComponentAt(1);
    document.undeleteComponentAt(2);
    assertEquals("horizontalPair(1,horizontalPair(+,identity(2)))", process());
    document.clear();
    // clear also drops the parse tree, and processing an empty document yields no tree.
    assertFalse(document.hasParseTree());
    assertEquals(null, process());
  }

  @Test
  public void processingNeedsAnAlphabetAGrammarAndAStartSymbol()
  {
    type("1", 0, 0, 10, 20);
    recognizer.attach(grammar);
    // The checks come in order. Without an alphabet, the alphabet error comes first. Then, without
    // a grammar, the grammar error. With both attached but no start symbol set, the call is an
    // illegal state.
    assertThrows(MissingMathAlphabetKnowledgeException.class, () -> recognizer.process(document));
    recognizer.detach(grammar);
    recognizer.attach(alphabet);
    assertThrows(MissingMathGrammarException.class, () -> recognizer.process(document));
    recognizer.attach(grammar);
    assertThrows(IllegalStateException.class, () -> recognizer.process(document));
    // The failed process left no tree, so asking for one is an illegal state too.
    assertThrows(IllegalStateException.class, () -> document.getParseTree());
  }

  @Test
  public void progressIsReportedPerGlyphAndACancelKeepsTheEarlierResult()
  {
    expressionGrammar();
    attachBoth();
    type("1", 0, 0, 10, 20);
    final List<String> reports = new ArrayList<String>();
    // The observer receives the done and to-do counts, so one glyph gives a single report of 1/1.
    recognizer.process(document, (done, toDo) -> reports.add(done + "/" + toDo));
    assertEquals("[1/1]", reports.toString());
    type("+", 15, 0, 10, 20);
    type("2", 30, 0, 10, 20);
    // Throwing CanceledException from the observer at the second glyph stops the run, and the
    // exception reaches the caller.
    assertThrows(CanceledException.class, () -> recognizer.process(document, (done, toDo) -> {
      if (done == 2)
        throw new CanceledException("canceled");
    }));
    // The tree from the earlier complete run is kept.
    assertEquals("identity(1)", read(document.getParseTree()));
  }

  @Test
  public void handingOutOneNodePastTheUserLimitFails()
  {
    grammar.addIdentityRule(expression, digit);
    grammar.setStartSymbol(expression);
    attachBoth();
    type("1", 0, 0, 10, 20);
    recognizer.process(document);
    // The limit is set after processing. The root and its rule candidate are the two nodes handed
    // out so far, so the count already stands at the limit.
    MathNode.setUserLimit(engine, 2);
    MathNonTerminalNode root = (MathNonTerminalNode) document.getParseTree();
    MathRuleNode rule = (MathRuleNode) root.getCandidateAt(0);
    // A third node would exceed the limit of 2, so asking for the child fails.
    assertEquals(2, MathNode.getUserCount(engine));
    assertThrows(LimitExceededException.class, () -> rule.getChildAt(0));
    // Deleting the root lowers the count, and the same request then succeeds while the rule node
    // stays usable.
    root.delete();
    assertEquals("1", read(rule.getChildAt(0)));
  }

  @Test
  public void aContentFieldIsProcessedAndANonFieldRefused()
  {
    grammar.addIdentityRule(expression, digit);
    grammar.setStartSymbol(expression);
    attachBoth();
    type("1", 0, 0, 10, 20);
    // A content field wrapping the document is accepted, and the tree lands in the document.
    recognizer.process(ContentField.create(document));
    assertEquals("identity(1)", read(document.getParseTree()));
    // The cast sends the call through the EngineObject overload, where a bare document is refused
    // with InvalidObjectException.
    assertThrows(InvalidObjectException.class, () -> recognizer.process((EngineObject) document));
  }
}
