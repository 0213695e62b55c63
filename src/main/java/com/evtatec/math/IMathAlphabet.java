package com.evtatec.math;

import com.evtatec.engine.Charset;
import com.evtatec.engine.IEngineObject;
import com.evtatec.engine.InvalidObjectException;

/**
 * The math alphabet interface.
 * <p>
 * A math alphabet enumerates all the characters to be recognized as one math grammar.
 *
 */
public interface IMathAlphabet extends IEngineObject {
    /**
     * Gives the number of characters in this math alphabet.
     * 
     * @return The number of characters.
     * @throws IllegalStateException if the math alphabet has been released
     */
    int getCharacterCount()
        throws IllegalStateException;

    /**
     * Gives a character in math alphabet in UTF8.
     * 
     * @param index the index of the character in math alphabet
     * @return Character UTF8 string.
     * @throws IllegalStateException if the math alphabet has been released
     * @throws IndexOutOfBoundsException if the index is invalid
     */
    String getCharacterAt(int index)
        throws IllegalStateException, IndexOutOfBoundsException;

    /**
     * Gives a character in math alphabet on specific charset.
     * 
     * <p>Depending on specified charset the length may differ from the number of characters in the string
     * (only valid for UTF8).</p>
     *
     * @param index the index of the character in math alphabet
     * @param charset the charset to be used for the character
     * @return Character string on the requested charset, if features is UTF8 the returned bytes are NOT null
     * terminated.
     * @throws NullPointerException if the charset is null
     * @throws IllegalStateException if the math alphabet has been released
     * @throws InvalidObjectException if the charset has been released
     * @throws IndexOutOfBoundsException if the index is invalid
     */
    byte[] getCharacterAt(int index, Charset charset)
        throws IllegalStateException, NullPointerException, InvalidObjectException,
        IndexOutOfBoundsException;
}
