/*
 * Stand-in for the native recognition engine, whose entry points carry the "vo" prefix. It is plain
 * Java: the binding's Library calls these functions in place of the native library, and every
 * answer is computed from what the caller gave.
 */
package vo;

import com.evtatec.internal.engine.NativeValue;
import com.evtatec.internal.engine.TypeSafeEnum;
import com.evtatec.internal.engine.VO_ENGINEOBJECT_TPROP;
import com.evtatec.internal.engine.VO_ENGINE_ERR;
import com.evtatec.internal.engine.VO_ENGINE_I;
import com.evtatec.internal.engine.VO_ENGINE_T;
import com.evtatec.internal.math.VO_MATH_I;
import com.evtatec.internal.math.VO_MATH_RECOGNIZER_PROP;
import com.evtatec.internal.math.VO_MATH_T;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The engine's entry points: engines, object references, types and interfaces, errors, properties.
 */
public final class Native
{
  /** Native type of the document module's content field. */
  static final int CONTENT_FIELD_T = 3204;
  /** Native id of the document module's content-field processor interface. */
  static final int CONTENT_FIELD_PROCESSOR_I = 3250;
  /** The user node limit until a caller sets one. */
  static final long DEFAULT_USER_LIMIT = 1000;

  private static final Map<Integer, Integer> parents = new HashMap<Integer, Integer>();
  private static final Map<Integer, int[]> interfaces = new HashMap<Integer, int[]>();
  private static final Map<Long, EngineState> engines = new HashMap<Long, EngineState>();
  private static final Map<Long, Obj> objects = new HashMap<Long, Obj>();
  private static long nextReference = 1;

  static
  {
    int node = VO_MATH_T.VO_MathNode.getValue();
    int nonTerminal = VO_MATH_T.VO_MathNonTerminalNode.getValue();
    int rule = VO_MATH_T.VO_MathRuleNode.getValue();
    type(VO_MATH_T.VO_MathTerminalNode, node, VO_MATH_I.VO_IMathTerminalNode);
    type(VO_MATH_T.VO_MathNonTerminalNode, node, VO_MATH_I.VO_IMathNonTerminalNode);
    type(VO_MATH_T.VO_MathRuleNode, node, VO_MATH_I.VO_IMathRuleNode);
    type(VO_MATH_T.VO_MathCellNode, nonTerminal, VO_MATH_I.VO_IMathNonTerminalNode, VO_MATH_I.VO_IMathCellNode);
    type(VO_MATH_T.VO_MathBorderNode, nonTerminal, VO_MATH_I.VO_IMathNonTerminalNode, VO_MATH_I.VO_IMathBorderNode);
    type(VO_MATH_T.VO_MathTableNode, rule, VO_MATH_I.VO_IMathRuleNode, VO_MATH_I.VO_IMathTableNode);
    type(VO_MATH_T.VO_MathScratchOut, 0, VO_MATH_I.VO_IMathScratchOut);
    type(VO_MATH_T.VO_MathDocument, 0, VO_MATH_I.VO_IMathDocument);
    type(VO_MATH_T.VO_MathAlphabetKnowledge, 0, VO_MATH_I.VO_IMathAlphabet);
    type(VO_MATH_T.VO_MathGrammar, 0, VO_MATH_I.VO_IMathGrammar);
    type(VO_MATH_T.VO_MathRecognizer, 0);
    interfaces.put(VO_MATH_T.VO_MathRecognizer.getValue(), new int[] { VO_ENGINE_I.VO_IAttachTarget.getValue(), VO_MATH_I.VO_IMathRecognizer.getValue(), CONTENT_FIELD_PROCESSOR_I });
    type(VO_ENGINE_T.VO_Charset, 0);
    type(VO_ENGINE_T.VO_InputCharacter, 0, VO_ENGINE_I.VO_IInputCharacter);
    parents.put(CONTENT_FIELD_T, VO_ENGINE_T.VO_EngineObject.getValue());
    parents.put(node, VO_ENGINE_T.VO_EngineObject.getValue());
  }

  private Native()
  {
  }

  private static void type(TypeSafeEnum type, int parent, TypeSafeEnum... ifaces)
  {
    parents.put(type.getValue(), parent != 0 ? parent : VO_ENGINE_T.VO_EngineObject.getValue());
    int[] ids = new int[ifaces.length];
    for (int i = 0; i < ids.length; ++i)
      ids[i] = ifaces[i].getValue();
    interfaces.put(type.getValue(), ids);
  }

  /**
   * The state an engine keeps: its last error and the node type properties.
   */
  static final class EngineState
  {
    int error;
    String message = "";
    long userLimit = DEFAULT_USER_LIMIT;
    long nodeCount;
  }

  /**
   * An engine failure: the error code and message the call records before it returns its failure
   * value.
   */
  static final class Failure extends RuntimeException
  {
    private static final long serialVersionUID = 1L;
    final int code;

    Failure(int code, String message)
    {
      super(message);
      this.code = code;
    }
  }

  /**
   * An object of an engine, with its type and reference count.
   */
  abstract static class Obj
  {
    final long engine;
    final int type;
    long reference;
    int references = 1;

    Obj(long engine, TypeSafeEnum type)
    {
      this(engine, type.getValue());
    }

    Obj(long engine, int type)
    {
      this.engine = engine;
      this.type = type;
    }

    /**
     * Runs function of the interface iface; args are the parameter slots, engine and target first.
     */
    Object call(int iface, int function, Object[] args)
    {
      throw fail(VO_ENGINE_ERR.VO_INVALID_OPERATION, "invalid function: " + function);
    }

    /**
     * Called when the last reference is released.
     */
    void released()
    {
    }
  }

  // errors and arguments

  static Failure fail(TypeSafeEnum code, String message)
  {
    return new Failure(code.getValue(), message);
  }

  static int index(int index, int count)
  {
    if (index < 0 || index >= count)
      throw fail(VO_ENGINE_ERR.VO_INDEX_OUT_OF_BOUNDS, "invalid index: " + (index & 0xFFFFFFFFL) + " is not below " + count);
    return index;
  }

  static long address(Object[] args, int slot)
  {
    return (Long) args[slot];
  }

  static int integer(Object[] args, int slot)
  {
    return (Integer) args[slot];
  }

  static float real(Object[] args, int slot)
  {
    return (Float) args[slot];
  }

  /**
   * The memory at a pointer argument; a null pointer fails.
   */
  static ByteBuffer memory(long address)
  {
    if (address == 0)
      throw fail(VO_ENGINE_ERR.VO_NULL_POINTER, "invalid pointer: null is not allowed");
    return NativeValue.memory(address);
  }

  /**
   * Reads the voString at address: a pointer to its bytes, then its byte count.
   */
  static String readString(long address, Charset charset)
  {
    ByteBuffer string = memory(address);
    byte[] data = new byte[(int) string.getLong(8)];
    if (data.length > 0)
      memory(string.getLong(0)).get(data);
    return new String(data, charset);
  }

  /**
   * Writes text to the voString at address: with no buffer it only reports the byte count, else it
   * fills the buffer, up to the byte count the caller gave.
   */
  static Boolean writeString(long address, String text, Charset charset)
  {
    ByteBuffer string = memory(address);
    byte[] data = text.getBytes(charset);
    long buffer = string.getLong(0);
    if (buffer != 0)
      memory(buffer).put(data, 0, (int) Math.min(data.length, string.getLong(8)));
    string.putLong(8, data.length);
    return Boolean.TRUE;
  }

  /**
   * The charset a charset argument names; 0 means UTF-8.
   */
  static Charset charset(long engine, long reference)
  {
    return reference == 0 ? StandardCharsets.UTF_8 : object(engine, reference, CharsetObj.class, "charset").charset;
  }

  static Obj object(long engine, long reference)
  {
    Obj object = objects.get(reference);
    if (object == null || object.engine != engine)
      throw fail(VO_ENGINE_ERR.VO_INVALID_OBJECT, "invalid object: " + reference + " is not an object of this engine");
    return object;
  }

  static <T> T object(long engine, long reference, Class<T> type, String what)
  {
    Obj object = object(engine, reference);
    if (!type.isInstance(object))
      throw fail(VO_ENGINE_ERR.VO_INVALID_OBJECT, "invalid object: must be a " + what);
    return type.cast(object);
  }

  /**
   * Gives a new object its reference.
   */
  static long register(Obj object)
  {
    object.reference = nextReference++;
    objects.put(object.reference, object);
    return object.reference;
  }

  /**
   * Hands out a new node object, counted toward the user node limit.
   */
  static long handOutNode(long engine, Node node)
  {
    EngineState state = engines.get(engine);
    if (state.nodeCount >= state.userLimit)
      throw fail(VO_ENGINE_ERR.VO_LIMIT_EXCEEDED, "limit exceeded: " + state.userLimit + " math nodes are in use");
    state.nodeCount++;
    return register(new Node.Ref(engine, node));
  }

  static void acquire(Obj object)
  {
    object.references++;
  }

  static void release(Obj object)
  {
    if (--object.references == 0)
    {
      objects.remove(object.reference);
      if (object instanceof Node.Ref)
        engines.get(object.engine).nodeCount--;
      object.released();
    }
  }

  // entry points

  /**
   * Runs an entry point for an engine: clears the engine's last error, and on a failure records it
   * and returns failureValue.
   */
  private static <T> T guard(long engine, T failureValue, Supplier<T> body)
  {
    EngineState state = engines.get(engine);
    if (state == null)
      throw new IllegalArgumentException("invalid engine: " + engine);
    state.error = VO_ENGINE_ERR.VO_NO_ERROR.getValue();
    state.message = "";
    try
    {
      return body.get();
    }
    catch (Failure failure)
    {
      state.error = failure.code;
      state.message = failure.getMessage();
      return failureValue;
    }
  }

  /** Creates an engine; returns its reference. */
  public static synchronized long voCreateEngine()
  {
    long engine = nextReference++;
    engines.put(engine, new EngineState());
    return engine;
  }

  /** Gets the code of the engine's last error, 0 if the last call succeeded. */
  public static synchronized int voGetError(long engine)
  {
    return engines.get(engine).error;
  }

  /** Gets the message of the engine's last error. */
  public static synchronized String voGetErrorMessage(long engine)
  {
    return engines.get(engine).message;
  }

  /** Creates an object of a type; returns 0 on failure. */
  public static synchronized long voCreateObject(final long engine, final int type)
  {
    return guard(engine, 0L, () -> {
      if (type == VO_ENGINE_T.VO_Charset.getValue())
        return register(new CharsetObj(engine));
      if (type == VO_ENGINE_T.VO_InputCharacter.getValue())
        return register(new InputCharacterObj(engine));
      if (type == VO_MATH_T.VO_MathDocument.getValue())
        return register(new Document(engine));
      if (type == VO_MATH_T.VO_MathGrammar.getValue())
        return register(new Grammar(engine));
      if (type == VO_MATH_T.VO_MathRecognizer.getValue())
        return register(new Recognizer(engine));
      throw fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid type: " + type + " cannot be created");
    });
  }

  /** Loads a resource file (an alphabet knowledge); returns 0 on failure. */
  public static synchronized long voLoadObject(long engine, String path)
  {
    return guard(engine, 0L, () -> register(Alphabet.load(engine, path)));
  }

  /** Creates a content field over a math document; returns 0 on failure. */
  public static synchronized long voCreateContentField(long engine, long document)
  {
    return guard(engine, 0L, () -> register(new ContentFieldObj(engine, object(engine, document, Document.class, "math document"))));
  }

  /** Releases a reference; the object goes when its last reference does. */
  public static synchronized boolean voRelease(long engine, long reference)
  {
    return guard(engine, false, () -> {
      release(object(engine, reference));
      return true;
    });
  }

  /** Gets the type of an object; -1 on failure. */
  public static synchronized int voGetType(long engine, long reference)
  {
    return guard(engine, -1, () -> object(engine, reference).type);
  }

  /** Tells whether type is base or derives from it. */
  public static synchronized boolean voIsCompatible(long engine, int type, int base)
  {
    for (Integer t = type; t != null; t = parents.get(t))
      if (t == base)
        return true;
    return false;
  }

  /** Gets an interface of an object, 0 if its type has none of that id. */
  public static synchronized long voGetInterface(long engine, long reference, int iface)
  {
    return guard(engine, 0L, () -> {
      check(object(engine, reference), iface);
      return (long) iface;
    });
  }

  private static void check(Obj object, int iface)
  {
    int[] ids = interfaces.get(object.type);
    for (int i = 0; ids != null && i < ids.length; ++i)
      if (ids[i] == iface)
        return;
    throw fail(VO_ENGINE_ERR.VO_INVALID_OPERATION, "invalid operation: type " + object.type + " has no interface " + iface);
  }

  /**
   * Runs a function of an interface on the target in slot 1; the function's result, or
   * failureValue on a failure.
   */
  private static <T> T invoke(long engine, long iface, int function, Object[] args, T failureValue, Class<T> type)
  {
    return guard(engine, failureValue, () -> {
      Obj target = object(engine, address(args, 1));
      check(target, (int) iface);
      return type.cast(target.call((int) iface, function, args));
    });
  }

  /** Calls a boolean function; false on failure. */
  public static synchronized boolean voInvokeBoolean(long engine, long iface, int function, Object[] args)
  {
    return invoke(engine, iface, function, args, false, Boolean.class);
  }

  /** Calls an int function; -1 on failure. */
  public static synchronized int voInvokeInt(long engine, long iface, int function, Object[] args)
  {
    return invoke(engine, iface, function, args, -1, Integer.class);
  }

  /** Calls a function that hands out a reference; 0 on failure. */
  public static synchronized long voInvokePointer(long engine, long iface, int function, Object[] args)
  {
    return invoke(engine, iface, function, args, 0L, Long.class);
  }

  /** Calls a float function; -1 on failure. */
  public static synchronized float voInvokeFloat(long engine, long iface, int function, Object[] args)
  {
    return invoke(engine, iface, function, args, -1f, Float.class);
  }

  // properties

  private static final int SENSITIVITY = VO_MATH_RECOGNIZER_PROP.VO_MATH_RECOGNIZER_SCRATCH_OUT_DETECTION_SENSITIVITY.getValue();
  private static final int CHARSET_NAME = VO_ENGINE_T.VO_Charset.getValue() << 16;

  /** Reads a property of an object into value; false on failure. */
  public static synchronized boolean voGetProperty(long engine, long reference, int property, long value)
  {
    return guard(engine, false, () -> {
      Obj object = object(engine, reference);
      if (!(object instanceof Recognizer) || property != SENSITIVITY)
        throw fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid property: " + property);
      memory(value).putFloat(0, ((Recognizer) object).sensitivity);
      return true;
    });
  }

  /** Sets a property of an object from value, or resets it when value is 0; false on failure. */
  public static synchronized boolean voSetProperty(long engine, long reference, int property, long value)
  {
    return guard(engine, false, () -> {
      Obj object = object(engine, reference);
      if (object instanceof Recognizer && property == SENSITIVITY)
      {
        float sensitivity = value == 0 ? Recognizer.DEFAULT_SENSITIVITY : memory(value).getFloat(0);
        if (!(sensitivity >= 0f && sensitivity <= 1f))
          throw fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid sensitivity: must lie in the 0.0f ... 1.0f range");
        ((Recognizer) object).sensitivity = sensitivity;
      }
      else if (object instanceof CharsetObj && property == CHARSET_NAME)
        ((CharsetObj) object).charset = CharsetObj.forName(readString(value, StandardCharsets.UTF_8));
      else
        throw fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid property: " + property);
      return true;
    });
  }

  /** Reads a property of a type into value; false on failure. */
  public static synchronized boolean voGetTypeProperty(long engine, int type, int property, long value)
  {
    return guard(engine, false, () -> {
      EngineState state = nodeTypeState(engine, type);
      if (property == VO_ENGINEOBJECT_TPROP.VO_USER_OBJ_LIMIT.getValue())
        memory(value).putInt(0, (int) state.userLimit);
      else if (property == VO_ENGINEOBJECT_TPROP.VO_USER_OBJ_COUNT.getValue())
        memory(value).putInt(0, (int) state.nodeCount);
      else
        throw fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid type property: " + property);
      return true;
    });
  }

  /** Sets a property of a type from value, or resets it when value is 0; false on failure. */
  public static synchronized boolean voSetTypeProperty(long engine, int type, int property, long value)
  {
    return guard(engine, false, () -> {
      EngineState state = nodeTypeState(engine, type);
      if (property == VO_ENGINEOBJECT_TPROP.VO_USER_OBJ_COUNT.getValue())
        throw fail(VO_ENGINE_ERR.VO_INVALID_OPERATION, "invalid operation: the user object count is read-only");
      if (property != VO_ENGINEOBJECT_TPROP.VO_USER_OBJ_LIMIT.getValue())
        throw fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid type property: " + property);
      state.userLimit = value == 0 ? DEFAULT_USER_LIMIT : memory(value).getInt(0) & 0xFFFFFFFFL;
      return true;
    });
  }

  /** The engine's state, where the type is the one with user object properties: VO_MathNode. */
  private static EngineState nodeTypeState(long engine, int type)
  {
    if (type != VO_MATH_T.VO_MathNode.getValue())
      throw fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid type: " + type + " has no user object properties");
    return engines.get(engine);
  }

  // small objects

  /**
   * A charset: a named java.nio charset, UTF-8 until named.
   */
  static final class CharsetObj extends Obj
  {
    Charset charset = StandardCharsets.UTF_8;

    CharsetObj(long engine)
    {
      super(engine, VO_ENGINE_T.VO_Charset);
    }

    static Charset forName(String name)
    {
      try
      {
        return Charset.forName(name);
      }
      catch (IllegalArgumentException e)
      {
        throw fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid charset name: " + name);
      }
    }
  }

  /**
   * A typed character: its label alternates and their scores.
   */
  static final class InputCharacterObj extends Obj
  {
    final List<String> labels = new ArrayList<String>();
    final List<Float> scores = new ArrayList<Float>();

    InputCharacterObj(long engine)
    {
      super(engine, VO_ENGINE_T.VO_InputCharacter);
    }

    @Override
    Object call(int iface, int function, Object[] args)
    {
      if (function != 0)
        return super.call(iface, function, args);
      String label = readString(address(args, 2), StandardCharsets.UTF_8);
      float score = real(args, 3);
      if (label.isEmpty() || !(score >= 0f && score <= 1f))
        throw fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid alternate: needs a label and a score in the 0 ... 1 range");
      labels.add(label);
      scores.add(score);
      return Boolean.TRUE;
    }
  }

  /**
   * The document module's content field, over a math document.
   */
  static final class ContentFieldObj extends Obj
  {
    final Document document;

    ContentFieldObj(long engine, Document document)
    {
      super(engine, CONTENT_FIELD_T);
      this.document = document;
      acquire(document);
    }

    @Override
    void released()
    {
      release(document);
    }
  }
}
