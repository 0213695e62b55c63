/*
 * Stand-in for the native recognition engine: the math recognizer, its attached resources, and
 * recognition up to the glyphs (scratch-outs, glyph grouping, character matching).
 */
package vo;

import com.evtatec.internal.engine.VO_ENGINE_ERR;
import com.evtatec.internal.engine.VO_ENGINE_I;
import com.evtatec.internal.math.VO_MATH_ERR;
import com.evtatec.internal.math.VO_MATH_T;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Attaches grammars and alphabets, and recognizes documents with them.
 */
final class Recognizer extends Native.Obj
{
  static final float DEFAULT_SENSITIVITY = 0.5f;
  /** Points a glyph and a model are resampled to before they are compared. */
  private static final int RESAMPLED = 32;
  /** The most candidates a drawn glyph keeps. */
  private static final int MAX_CANDIDATES = 5;

  final List<Native.Obj> attached = new ArrayList<Native.Obj>();
  float sensitivity = DEFAULT_SENSITIVITY;

  Recognizer(long engine)
  {
    super(engine, VO_MATH_T.VO_MathRecognizer);
  }

  /**
   * A glyph: a typed character or strokes whose boxes intersect, not one nested well inside the
   * other, with its candidates best first.
   */
  static final class Glyph
  {
    float[] box;
    final List<String> labels = new ArrayList<String>();
    final List<Float> scores = new ArrayList<Float>();
    final List<float[]> ranges = new ArrayList<float[]>();
    final List<Float> xs = new ArrayList<Float>(), ys = new ArrayList<Float>();

    void add(String label, float score)
    {
      int i = 0;
      while (i < scores.size() && scores.get(i) >= score)
        ++i;
      labels.add(i, label);
      scores.add(i, score);
    }
  }

  @Override
  Object call(int iface, int function, Object[] args)
  {
    if (iface == VO_ENGINE_I.VO_IAttachTarget.getValue())
      return attachTarget(function, args);
    if (function != 0)
      return super.call(iface, function, args);
    Document document;
    if (iface == Native.CONTENT_FIELD_PROCESSOR_I)
      document = Native.object(engine, Native.address(args, 2), Native.ContentFieldObj.class, "content field").document;
    else
      document = Native.object(engine, Native.address(args, 2), Document.class, "math document");
    @SuppressWarnings("unchecked")
    BiConsumer<Integer, Integer> progress = (BiConsumer<Integer, Integer>) args[3];
    process(document, progress);
    return Boolean.TRUE;
  }

  private Object attachTarget(int function, Object[] args)
  {
    switch (function)
    {
      case 0: case 1:
        Native.Obj object = Native.object(engine, Native.address(args, 2));
        if (!(object instanceof Grammar || object instanceof Alphabet))
          throw Native.fail(VO_ENGINE_ERR.VO_INVALID_OBJECT, "invalid object: only math grammars and alphabet knowledges attach");
        if (attached.contains(object) == (function == 0))
          throw Native.fail(VO_ENGINE_ERR.VO_INVALID_STATE, function == 0 ? "invalid state: already attached" : "invalid state: not attached");
        if (function == 0)
        {
          attached.add(object);
          Native.acquire(object);
        }
        else
        {
          attached.remove(object);
          Native.release(object);
        }
        return Boolean.TRUE;
      case 2: return attached.size();
      case 3:
        Native.Obj at = attached.get(Native.index(Native.integer(args, 2), attached.size()));
        Native.acquire(at);
        return at.reference;
      default: return super.call(0, function, args);
    }
  }

  @Override
  void released()
  {
    for (Native.Obj object : attached)
      Native.release(object);
  }

  /**
   * Recognizes the document; the result replaces the document's only once the whole run is done.
   */
  private void process(Document document, BiConsumer<Integer, Integer> progress)
  {
    List<Alphabet> alphabets = new ArrayList<Alphabet>();
    Grammar grammar = null;
    for (Native.Obj object : attached)
      if (object instanceof Alphabet)
        alphabets.add((Alphabet) object);
      else
        grammar = (Grammar) object;
    if (alphabets.isEmpty())
      throw new Native.Failure(VO_MATH_ERR.VO_MISSING_MATH_ALPHABET_KNOWLEDGE.getValue(), "missing math alphabet knowledge: attach one to the recognizer");
    if (grammar == null)
      throw new Native.Failure(VO_MATH_ERR.VO_MISSING_MATH_GRAMMAR.getValue(), "missing math grammar: attach one to the recognizer");
    if (grammar.start < 0)
      throw Native.fail(VO_ENGINE_ERR.VO_INVALID_STATE, "invalid state: the grammar has no start symbol");

    List<Document.Component> components = document.components;
    boolean[] gone = new boolean[components.size()];
    List<Document.ScratchOut> scratchOuts = new ArrayList<Document.ScratchOut>();
    for (int i = 0; i < gone.length; ++i)
    {
      Document.Component component = components.get(i);
      gone[i] = component.deleted;
      if (gone[i] || component.isCharacter() || sensitivity <= 0f || reversals(component.xs) < Math.ceil(3 / sensitivity))
        continue;
      Document.ScratchOut scratchOut = new Document.ScratchOut(engine);
      for (int j = 0; j < i; ++j)
      {
        float[] box = components.get(j).box;
        if (!gone[j] && contains(component.box, (box[0] + box[2]) / 2, (box[1] + box[3]) / 2))
          scratchOut.erased.add(components.get(j).range(j));
      }
      if (scratchOut.erased.isEmpty())
        continue;
      for (float[] range : scratchOut.erased)
        gone[(int) range[0]] = true;
      gone[i] = true;
      scratchOut.ranges.add(component.range(i));
      scratchOuts.add(scratchOut);
    }

    List<Glyph> glyphs = new ArrayList<Glyph>();
    Glyph ink = null;
    for (int i = 0; i < gone.length; ++i)
    {
      Document.Component component = components.get(i);
      if (gone[i])
        continue;
      if (component.isCharacter() || ink == null || !intersect(ink.box, component.box) || nested(ink.box, component.box))
      {
        Glyph glyph = new Glyph();
        glyph.box = component.box.clone();
        glyphs.add(glyph);
        ink = component.isCharacter() ? null : glyph;
      }
      Glyph glyph = glyphs.get(glyphs.size() - 1);
      glyph.ranges.add(component.range(i));
      if (component.isCharacter())
      {
        for (int k = 0; k < component.labels.size(); ++k)
          if (inAlphabets(alphabets, component.labels.get(k)))
            glyph.add(component.labels.get(k), component.scores.get(k));
        continue;
      }
      glyph.box = union(glyph.box, component.box);
      for (int k = 0; k < component.xs.length; ++k)
      {
        glyph.xs.add(component.xs[k]);
        glyph.ys.add(component.ys[k]);
      }
    }
    for (int k = 0; k < glyphs.size(); ++k)
    {
      if (!glyphs.get(k).xs.isEmpty())
        match(glyphs.get(k), alphabets);
      if (progress != null)
        progress.accept(k + 1, glyphs.size());
    }

    document.tree = glyphs.isEmpty() ? null : new Parser(grammar, glyphs).parse();
    document.scratchOuts = scratchOuts;
  }

  private static boolean inAlphabets(List<Alphabet> alphabets, String label)
  {
    for (Alphabet alphabet : alphabets)
      if (alphabet.characters.contains(label))
        return true;
    return false;
  }

  /**
   * Scores the glyph's ink against every model: max(0, 1 - d), d the mean distance between the
   * resampled, normalized points (the reversed model also tried).
   */
  private static void match(Glyph glyph, List<Alphabet> alphabets)
  {
    float[][] points = normalize(glyph.xs, glyph.ys);
    List<String> labels = new ArrayList<String>();
    List<Float> scores = new ArrayList<Float>();
    for (Alphabet alphabet : alphabets)
      for (int c = 0; c < alphabet.characters.size(); ++c)
      {
        float[][] model = alphabet.models.get(c);
        if (model == null || labels.contains(alphabet.characters.get(c)))
          continue;
        List<Float> mx = new ArrayList<Float>(), my = new ArrayList<Float>();
        for (int i = 0; i < model[0].length; ++i)
        {
          mx.add(model[0][i]);
          my.add(model[1][i]);
        }
        float[][] m = normalize(mx, my);
        float forward = 0, backward = 0;
        for (int i = 0; i < RESAMPLED; ++i)
        {
          forward += Math.hypot(points[0][i] - m[0][i], points[1][i] - m[1][i]) / RESAMPLED;
          int r = RESAMPLED - 1 - i;
          backward += Math.hypot(points[0][i] - m[0][r], points[1][i] - m[1][r]) / RESAMPLED;
        }
        float score = 1 - Math.min(forward, backward);
        if (score > 0)
        {
          labels.add(alphabet.characters.get(c));
          scores.add(score);
        }
      }
    for (int i = 0; i < labels.size(); ++i)
      glyph.add(labels.get(i), scores.get(i));
    while (glyph.labels.size() > MAX_CANDIDATES)
    {
      glyph.labels.remove(MAX_CANDIDATES);
      glyph.scores.remove(MAX_CANDIDATES);
    }
  }

  /**
   * Resamples a path to RESAMPLED points evenly spaced along it, centred on its box and scaled by
   * the box's larger side.
   */
  static float[][] normalize(List<Float> xs, List<Float> ys)
  {
    int n = xs.size();
    double[] along = new double[n];
    for (int i = 1; i < n; ++i)
      along[i] = along[i - 1] + Math.hypot(xs.get(i) - xs.get(i - 1), ys.get(i) - ys.get(i - 1));
    float[][] out = new float[2][RESAMPLED];
    int segment = 0;
    for (int k = 0; k < RESAMPLED; ++k)
    {
      double at = along[n - 1] * k / (RESAMPLED - 1);
      while (segment < n - 2 && along[segment + 1] < at)
        ++segment;
      int next = Math.min(segment + 1, n - 1);
      double length = along[next] - along[segment];
      double t = length == 0 ? 0 : (at - along[segment]) / length;
      out[0][k] = (float) (xs.get(segment) + t * (xs.get(next) - xs.get(segment)));
      out[1][k] = (float) (ys.get(segment) + t * (ys.get(next) - ys.get(segment)));
    }
    float[] box = box(out[0], out[1]);
    float scale = Math.max(box[2] - box[0], box[3] - box[1]);
    if (scale == 0)
      scale = 1;
    for (int k = 0; k < RESAMPLED; ++k)
    {
      out[0][k] = (out[0][k] - (box[0] + box[2]) / 2) / scale;
      out[1][k] = (out[1][k] - (box[1] + box[3]) / 2) / scale;
    }
    return out;
  }

  /** The number of times the x direction of a stroke reverses. */
  private static int reversals(float[] xs)
  {
    int count = 0, direction = 0;
    for (int i = 1; i < xs.length; ++i)
    {
      int step = Float.compare(xs[i], xs[i - 1]);
      if (step != 0 && direction != 0 && step != direction)
        ++count;
      if (step != 0)
        direction = step;
    }
    return count;
  }

  /** The box of points: left, top, right, bottom. */
  static float[] box(float[] xs, float[] ys)
  {
    float[] box = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
    for (int i = 0; i < xs.length; ++i)
      box = union(box, new float[] { xs[i], ys[i], xs[i], ys[i] });
    return box;
  }

  static float[] union(float[] a, float[] b)
  {
    return new float[] { Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[2], b[2]), Math.max(a[3], b[3]) };
  }

  static boolean intersect(float[] a, float[] b)
  {
    return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
  }

  /**
   * Whether one box lies inside the other and covers under half its area, as a radicand drawn in
   * its root sign does.
   */
  static boolean nested(float[] a, float[] b)
  {
    float[] both = union(a, b);
    float areaA = (a[2] - a[0]) * (a[3] - a[1]), areaB = (b[2] - b[0]) * (b[3] - b[1]);
    return Arrays.equals(both, a) && areaB < areaA / 2 || Arrays.equals(both, b) && areaA < areaB / 2;
  }

  static boolean contains(float[] box, float x, float y)
  {
    return box[0] <= x && x <= box[2] && box[1] <= y && y <= box[3];
  }
}
