/*
 * Stand-in for the native recognition engine: a math alphabet knowledge loaded from a resource.
 */
package vo;

import com.evtatec.internal.engine.VO_ENGINE_ERR;
import com.evtatec.internal.math.VO_MATH_T;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The characters of an alphabet resource, each with its optional model ink.
 *
 * The resource is a UTF-8 text file: each line that is not empty and does not start with '#' is a
 * character, optionally followed by its model ink: strokes separated by " | ", each stroke
 * space-separated "x,y" points.
 */
final class Alphabet extends Native.Obj
{
  final List<String> characters = new ArrayList<String>();
  /** The model of each character, its strokes' points joined: xs then ys; null without model. */
  final List<float[][]> models = new ArrayList<float[][]>();

  private Alphabet(long engine)
  {
    super(engine, VO_MATH_T.VO_MathAlphabetKnowledge);
  }

  static Alphabet load(long engine, String path)
  {
    List<String> lines;
    try
    {
      lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
    }
    catch (IOException | InvalidPathException e)
    {
      throw Native.fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid path: cannot read " + path + " (" + e + ")");
    }
    Alphabet alphabet = new Alphabet(engine);
    for (String line : lines)
    {
      if (line.trim().isEmpty() || line.startsWith("#"))
        continue;
      String[] fields = line.trim().split("\\s+", 2);
      alphabet.characters.add(fields[0]);
      alphabet.models.add(fields.length == 1 ? null : model(fields[1], path));
    }
    return alphabet;
  }

  private static float[][] model(String ink, String path)
  {
    List<float[]> points = new ArrayList<float[]>();
    for (String stroke : ink.split(" \\| "))
      for (String point : stroke.trim().split("\\s+"))
      {
        String[] xy = point.split(",");
        try
        {
          points.add(new float[] { Float.parseFloat(xy[0]), Float.parseFloat(xy[1]) });
        }
        catch (RuntimeException e)
        {
          throw Native.fail(VO_ENGINE_ERR.VO_INVALID_ARGUMENT, "invalid alphabet resource " + path + ": bad point " + point);
        }
      }
    float[][] model = new float[2][points.size()];
    for (int i = 0; i < points.size(); ++i)
    {
      model[0][i] = points.get(i)[0];
      model[1][i] = points.get(i)[1];
    }
    return model;
  }

  @Override
  Object call(int iface, int function, Object[] args)
  {
    if (function == 0)
      return characters.size();
    if (function != 1)
      return super.call(iface, function, args);
    String character = characters.get(Native.index(Native.integer(args, 2), characters.size()));
    return Native.writeString(Native.address(args, 4), character, Native.charset(engine, Native.address(args, 3)));
  }
}
