package com.evtatec.math;

import com.evtatec.engine.Charset;
import com.evtatec.engine.Engine;
import com.evtatec.engine.EngineObject;
import com.evtatec.internal.math.IMathAlphabetInvoker;

/**
 * Implementation of {@link IMathAlphabet}.
 */
public final class MathAlphabetKnowledge extends EngineObject implements IMathAlphabet {
    /**
     * One invoker is shared by all alphabets; each call passes this object so the invoker works on
     * this alphabet's native reference.
     */
    private static final IMathAlphabetInvoker iMathAlphabetInvoker = new IMathAlphabetInvoker();
    
    /**
     * {@inheritDoc}
     */
    public final int getCharacterCount() throws IllegalStateException {
        return iMathAlphabetInvoker.getCharacterCount(this);
    }

    /**
     * {@inheritDoc}
     */
    public final String getCharacterAt(int index) throws IllegalStateException, IndexOutOfBoundsException {
        return iMathAlphabetInvoker.getCharacterAt(this, index);
    }

    /**
     * {@inheritDoc}
     * @throws NullPointerException if the charset is null
     */
    public final byte[] getCharacterAt(int index, Charset charset) throws NullPointerException, IllegalStateException,
            IndexOutOfBoundsException {
        // Byte form for callers that need a given charset; per the interface, UTF8 bytes come back
        // without a null terminator.
        return iMathAlphabetInvoker.getCharacterAt(this, index, charset);
    }

    /**
     * Constructs an instance of this class.
     * @param engine the parent engine as source of memory for this instance
     * @param nativeReference the native reference of this instance
     * @throws NullPointerException if the engine is null
     * @throws IllegalArgumentException if the native reference is invalid
     */
    MathAlphabetKnowledge(Engine engine, long nativeReference) throws NullPointerException, IllegalArgumentException {
        // Package-private, so alphabets are only built inside this package from an existing native
        // reference.
        super(engine, nativeReference);
    }
}
