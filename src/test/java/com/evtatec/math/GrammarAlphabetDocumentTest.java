/*
 * Checks grammar building, names given in a charset, loading of the sample alphabet file, and the
 * document's input checks, each against a fresh engine and grammar. Most refusals are expected as
 * IllegalArgumentException through assertRefused, while index errors are checked as
 * IndexOutOfBoundsException. The alphabet test reads the same text file the engine loads and
 * compares the two character lists entry by entry.
 */
package com.evtatec.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.evtatec.engine.Charset;
import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.engine.InputCharacter;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Building grammars, reading the sample alphabet and filling documents.
 */
public class GrammarAlphabetDocumentTest
{
  /**
   * The path is relative to the working directory. RecognitionTest uses it too, both through the
   * engine and as plain text for its stroke models.
   */
  static final String ALPHABET = "stubs/math-alphabet.txt";

  private final Engine engine = Engine.create();
  private final MathGrammar grammar = MathGrammar.create(engine);

  private static void assertRefused(ThrowingRunnable call)
  {
    assertThrows(IllegalArgumentException.class, call);
  }

  @Test
  public void aGrammarWithEveryRuleKindIsBuilt()
  {
    // A terminal symbol takes a name and the string of characters it matches, here the ten digits.
    MathSymbol digit = grammar.createTerminalSymbol("digit", "0123456789");
    MathSymbol open = grammar.createTerminalSymbol("open", "(");
    MathSymbol e = grammar.createNonTerminalSymbol("e");
    MathSymbol t = grammar.createNonTerminalSymbol("t");
    // One add call is made for each rule kind; the test passes if none of them throws.
    grammar.addIdentityRule(e, digit);
    grammar.addHorizontalPairRule(e, t, e);
    grammar.addFenceRule(e, open, t, open);
    grammar.addFractionRule(e, t, t);
    grammar.addSqrtRule(e, t);
    grammar.addSubscriptRule(e, t, digit);
    grammar.addSuperscriptRule(e, t, digit);
    grammar.addSubsuperscriptRule(e, t, digit, digit);
    grammar.addUnderscriptRule(e, t, digit);
    grammar.addOverscriptRule(e, t, digit);
    grammar.addUnderoverscriptRule(e, t, digit, digit);
    grammar.addPresuperscriptRule(e, t, digit);
    grammar.addVerticalPairRule(e, t, t);
    grammar.addLeftFenceRule(e, open, t);
    grammar.addPresubscriptRule(e, t, digit);
    // Flag sets are built with or. The columnar rule takes the allowed decimal separators, the
    // cancel flags and the allowed operations.
    grammar.addColumnarOperationRule(e, digit, digit, MathDecimalSeparatorFlags.DOT.or(MathDecimalSeparatorFlags.COMMA),
                                     MathCancelFlags.NONE, MathOperationFlags.ADDITION.or(MathOperationFlags.SUBTRACTION));
    grammar.addVerticalListRule(e, t);
    grammar.addTableRule(e, t);
    // The start symbol is set last, after all rules exist.
    grammar.setStartSymbol(e);
  }

  @Test
  public void grammarErrorsAreRefused()
  {
    final MathSymbol digit = grammar.createTerminalSymbol("digit", "0123456789");
    final MathSymbol e = grammar.createNonTerminalSymbol("e");
    // A nonterminal may reuse a terminal's name. Only a second symbol of the same kind and name is
    // refused, as the next two calls check.
    grammar.createNonTerminalSymbol("digit");
    assertRefused(() -> grammar.createTerminalSymbol("digit", "01"));
    assertRefused(() -> grammar.createNonTerminalSymbol("e"));
    // An empty name is refused.
    assertRefused(() -> grammar.createNonTerminalSymbol(""));
    // A symbol id the grammar never created, and MathSymbol.NONE, are both refused as rule
    // symbols.
    assertRefused(() -> grammar.addIdentityRule(e, new MathSymbol(99)));
    assertRefused(() -> grammar.addIdentityRule(e, MathSymbol.NONE));
    // A terminal cannot be the left-hand side of a rule.
    assertRefused(() -> grammar.addIdentityRule(digit, e));
    assertRefused(() -> grammar.setStartSymbol(MathSymbol.NONE));
  }

  @Test
  public void charsetNamesAreDecodedInTheirCharset()
  {
    Charset utf16 = Charset.create(engine, "UTF-16BE");
    // Byte names are decoded with the charset, so these UTF-16BE bytes define the names "plus" and
    // "sum". The plain-string versions below are then duplicates.
    grammar.createTerminalSymbol(utf16, "plus".getBytes(StandardCharsets.UTF_16BE), "+".getBytes(StandardCharsets.UTF_16BE));
    grammar.createNonTerminalSymbol(utf16, "sum".getBytes(StandardCharsets.UTF_16BE));
    assertRefused(() -> grammar.createTerminalSymbol("plus", "+"));
    assertRefused(() -> grammar.createNonTerminalSymbol("sum"));
    // An unknown charset name is refused when the charset is created.
    assertRefused(() -> Charset.create(engine, "no-such-charset"));
  }

  @Test
  public void theSampleAlphabetListsTheCharactersOfItsFile() throws Exception
  {
    MathRecognizer.create(engine);
    // The cast expects the loaded file to yield alphabet knowledge.
    MathAlphabetKnowledge alphabet = (MathAlphabetKnowledge) EngineObject.load(engine, ALPHABET);
    List<String> expected = new ArrayList<String>();
    // The expected list holds the first space-separated field of each line that is neither empty
    // nor a # comment, in file order.
    for (String line : Files.readAllLines(Paths.get(ALPHABET), StandardCharsets.UTF_8))
      if (!line.isEmpty() && !line.startsWith("#"))
        expected.add(line.split(" ")[0]);
    // Count and order must both match the file.
    assertEquals(expected.size(), alphabet.getCharacterCount());
    for (int i = 0; i < expected.size(); ++i)
      assertEquals(expected.get(i), alphabet.getCharacterAt(i));
    int root = expected.indexOf("√");
    // The charset overload returns encoded bytes. The root sign is used because it lies outside
    // ASCII, so a wrong encoding would show.
    assertArrayEquals("√".getBytes(StandardCharsets.UTF_16BE), alphabet.getCharacterAt(root, Charset.create(engine, "UTF-16BE")));
    // An index equal to the count is one past the end.
    assertThrows(IndexOutOfBoundsException.class, () -> alphabet.getCharacterAt(expected.size()));
  }

  @Test
  public void aMissingAlphabetFileIsAnEngineError()
  {
    // A missing file surfaces as IllegalArgumentException, the same refusal as a bad argument.
    assertRefused(() -> EngineObject.load(engine, "stubs/no-such-alphabet.txt"));
  }

  @Test
  public void documentErrorsAreRefused()
  {
    MathDocument document = MathDocument.create(engine);
    // The two strokes become components 0 and 1, so index 5 is out of range.
    document.addStroke(new float[] { 0, 1 }, new float[] { 0, 1 });
    document.addStroke(new float[] { 5, 6 }, new float[] { 0, 1 });
    assertThrows(IndexOutOfBoundsException.class, () -> document.deleteComponentAt(5));
    final InputCharacter character = InputCharacter.create(engine);
    // A character with no alternates is refused by the document.
    assertRefused(() -> MathDocument.create(engine).addCharacter(character, 0, 0, 1, 1));
    // A score of 1.5 is refused, while the 0.4 to 0.95 used elsewhere are accepted.
    assertRefused(() -> character.addAlternate("1", 1.5f));
  }
}
