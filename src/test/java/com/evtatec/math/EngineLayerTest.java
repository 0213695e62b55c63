/*
 * Tests, through the public math objects, how the engine layer reports errors, keeps attached
 * objects, handles the scratch-out sensitivity and node user-limit properties, refuses deleted
 * objects, and numbers its type-safe constants. JUnit creates a new instance for each test method,
 * so each test gets a fresh engine and recognizer from the fields. Attachments and limits
 * therefore never carry over between tests.
 */
package com.evtatec.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evtatec.engine.Engine;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.engine.InvalidOperationException;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.Pointer;
import com.evtatec.internal.engine.TypeSafeEnum;
import com.evtatec.internal.engine.UInt32;
import com.evtatec.internal.math.VO_MATH_ERR;
import com.evtatec.internal.math.VO_MATH_NODE_TPROP;
import com.evtatec.internal.math.VO_MATH_T;

import org.junit.Test;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * The engine layer as the math module uses it: errors, attach targets, properties, deletion and
 * the type-safe constants.
 */
public class EngineLayerTest
{
  private final Engine engine = Engine.create();
  private final MathRecognizer recognizer = MathRecognizer.create(engine);

  @Test
  public void engineErrorsReachTheCallerAsTheirRegisteredExceptions()
  {
    // A document is not a kind of object the recognizer attaches, so it gives
    // InvalidObjectException. Detaching a grammar that was never attached gives
    // IllegalStateException instead.
    assertThrows(InvalidObjectException.class, () -> recognizer.attach(MathDocument.create(engine)));
    assertThrows(IllegalStateException.class, () -> recognizer.detach(MathGrammar.create(engine)));
  }

  @Test
  public void attachedObjectsAreListedUntilDetached()
  {
    MathGrammar grammar = MathGrammar.create(engine);
    recognizer.attach(grammar);
    assertEquals(1, recognizer.getAttachedCount());
    assertTrue(recognizer.getAttachedAt(0) instanceof MathGrammar);
    // A second attach of the same object is refused with IllegalStateException rather than listed
    // twice.
    assertThrows(IllegalStateException.class, () -> recognizer.attach(grammar));
    recognizer.detach(grammar);
    assertEquals(0, recognizer.getAttachedCount());
  }

  @Test
  public void anObjectOfAnotherEngineIsRefused()
  {
    // An object from a second engine gets the same InvalidObjectException as an object of the
    // wrong kind.
    assertThrows(InvalidObjectException.class, () -> recognizer.attach(MathGrammar.create(Engine.create())));
  }

  @Test
  public void scratchOutSensitivityIsSetAndReset()
  {
    recognizer.setScratchOutDetectionSensitivity(0.25f);
    // A delta of 0 demands the exact float, which works because 0.25 is exactly representable.
    assertEquals(0.25f, recognizer.getScratchOutDetectionSensitivity(), 0f);
    recognizer.resetScratchOutDetectionSensitivity();
    // After reset the value reads 0.5, the default. The value 1.5 lies outside the accepted range
    // and is refused.
    assertEquals(0.5f, recognizer.getScratchOutDetectionSensitivity(), 0f);
    assertThrows(IllegalArgumentException.class, () -> recognizer.setScratchOutDetectionSensitivity(1.5f));
  }

  @Test
  public void nodeUserLimitIsSetAndResetAndTheCountStartsAtZero()
  {
    // The default limit is read first instead of being hard-coded, so the test holds whatever
    // default the engine uses.
    int defaultLimit = MathNode.getUserLimit(engine);
    MathNode.setUserLimit(engine, 7);
    assertEquals(7, MathNode.getUserLimit(engine));
    MathNode.resetUserLimit(engine);
    assertEquals(defaultLimit, MathNode.getUserLimit(engine));
    // This fresh engine has handed out no nodes yet, so the user count is 0.
    assertEquals(0, MathNode.getUserCount(engine));
    // A negative limit is refused.
    assertThrows(IllegalArgumentException.class, () -> MathNode.setUserLimit(engine, -1));
  }

  @Test
  public void theUserCountIsReadOnlyAndOnlyNodesHaveTheProperties()
  {
    UInt32 value = new UInt32();
    value.set(3);
    // This goes below MathNode to the raw type-property call. Writing the count property is an
    // InvalidOperationException because the count is read-only.
    assertThrows(InvalidOperationException.class, () -> Library.setTypeProperty(engine.getNativeReference(),
      VO_MATH_T.VO_MathNode.getValue(), VO_MATH_NODE_TPROP.VO_USER_MATH_NODE_COUNT.getValue(), new Pointer(value)));
    // Reading a node property on the grammar type is an IllegalArgumentException, because these
    // properties belong only to the node type.
    assertThrows(IllegalArgumentException.class, () -> Library.getTypeProperty(engine.getNativeReference(),
      VO_MATH_T.VO_MathGrammar.getValue(), VO_MATH_NODE_TPROP.VO_USER_MATH_NODE_LIMIT.getValue(), new Pointer(value)));
  }

  @Test
  public void aDeletedObjectRefusesItsCalls()
  {
    MathDocument document = MathDocument.create(engine);
    // Once deleted, every call is an IllegalStateException, and so is a second delete.
    document.delete();
    assertThrows(IllegalStateException.class, () -> document.clear());
    assertThrows(IllegalStateException.class, () -> document.delete());
  }

  @Test
  public void anAttachedObjectOutlivesTheCallersReference()
  {
    MathGrammar grammar = MathGrammar.create(engine);
    recognizer.attach(grammar);
    // Deleting the caller's handle does not end the grammar. The recognizer still holds it, and
    // getAttachedAt hands back a usable object.
    grammar.delete();
    MathGrammar attached = (MathGrammar) recognizer.getAttachedAt(0);
    // Creating a symbol and setting the start symbol must not throw; reaching the end of the test
    // is the assertion.
    attached.setStartSymbol(attached.createNonTerminalSymbol("s"));
  }

  @Test
  public void valueOfInitializesTheClassOfTheConstants() throws Exception
  {
    // A loader of its own, so that MathBorderType is surely not initialized yet.
    URL classes = TypeSafeEnum.class.getProtectionDomain().getCodeSource().getLocation();
    // A loader with a null parent delegates only to the bootstrap loader. It therefore defines its
    // own copies of these classes, apart from the ones this test has already initialized.
    try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, null))
    {
      // With initialize set to false, the class is loaded but its static initializer has not run,
      // so none of its constants exist yet.
      Class<?> borderType = Class.forName(MathBorderType.class.getName(), false, loader);
      Class<?> typeSafeEnum = Class.forName(TypeSafeEnum.class.getName(), false, loader);
      // The loader's own TypeSafeEnum.valueOf is called by reflection, so it must initialize
      // MathBorderType itself to find the constant with value 1.
      Object[] vertical = (Object[]) typeSafeEnum.getMethod("valueOf", Class.class, int.class).invoke(null, borderType, 1);
      assertEquals(1, vertical.length);
      // The result is an array; value 1 maps to one constant, the same instance as the VERTICAL
      // field.
      assertSame(borderType.getField("VERTICAL").get(null), vertical[0]);
    }
  }

  @Test
  public void typeSafeConstantsTakeTheirValuesInOrder()
  {
    // The exact ids are pinned because getValue results are the numbers passed to Library calls.
    assertEquals(5002, VO_MATH_T.VO_MathGrammar.getValue());
    assertEquals(5006, VO_MATH_T.VO_MathNonTerminalNode.getValue());
    // Error constants count up by one in declaration order.
    assertEquals(VO_MATH_ERR.VO_MISSING_MATH_ALPHABET_KNOWLEDGE.getValue() + 1, VO_MATH_ERR.VO_MISSING_MATH_GRAMMAR.getValue());
    assertSame(MathBorderType.VERTICAL, TypeSafeEnum.valueOf(MathBorderType.class, 1)[0]);
    // Flags combine with or: DOT, which is 1, combined with COMMA gives 3.
    MathDecimalSeparatorFlags both = MathDecimalSeparatorFlags.DOT.or(MathDecimalSeparatorFlags.COMMA);
    assertEquals(3, both.getValue());
    assertEquals(1, MathDecimalSeparatorFlags.DOT.getValue());
  }
}
