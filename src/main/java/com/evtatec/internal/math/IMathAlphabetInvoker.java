/*
 * Exposes the math alphabet interface of an engine object to Java: counting its characters and
 * fetching one character, either decoded from UTF-8 into a String or as raw bytes in a
 * caller-given charset. Each method checks its arguments, reads the engine and target native
 * references, looks up the interface's function table with Library.getInterface, fills a
 * ParameterList subclass and calls a function by its slot index. Both character fetchers make the
 * same native call twice on one parameter list, first to learn the byte size and then to fill a
 * buffer of that size. Failed calls are passed to Library.getError.
 */
package com.evtatec.internal.math;

import com.evtatec.engine.InvalidOperationException;
import com.evtatec.internal.engine.Int8;
import com.evtatec.internal.engine.Library;
import com.evtatec.internal.engine.ParameterList;
import com.evtatec.internal.engine.voString;

import java.io.UnsupportedEncodingException;

public final class IMathAlphabetInvoker
{
    // PRIVATE
    
    private static final int IFACE = VO_MATH_I.VO_IMathAlphabet.getValue();
    
    /**
     * Slot positions passed to the invoke calls to pick the function within the interface's table.
     */
    private static final int GET_CHARACTER_COUNT = 0;
    private static final int GET_CHARACTER_AT = 1;
    
    /**
     * Arguments for the count function; each field is created with this list as its owner.
     */
    private static final class GetCharacterCountParameters extends ParameterList
    {
        final OpaquePointer engine;
        final OpaquePointer target;
        
        GetCharacterCountParameters()
        {
            this.engine = new OpaquePointer(this);
            this.target = new OpaquePointer(this);
        }
    }
    
    /**
     * Arguments for both character fetchers; the String overload never sets charset, and string
     * points at a voString that the native side reads and fills.
     */
    private static final class GetCharacterAtParameters extends ParameterList
    {
        final OpaquePointer engine;
        final OpaquePointer target;
        final UInt32 index;
        final OpaquePointer charset;
        final Pointer string;
        
        GetCharacterAtParameters()
        {
            this.engine = new OpaquePointer(this);
            this.target = new OpaquePointer(this);
            this.index = new UInt32(this);
            this.charset = new OpaquePointer(this);
            this.string = new Pointer(this);
        }
    }
    
    // PUBLIC
    
    public final int getCharacterCount(
        com.evtatec.engine.EngineObject target
    )
        throws
            NullPointerException,
            IllegalStateException,
            InvalidOperationException
    {
        if (target == null)
        {
            throw new NullPointerException("invalid target: null is not allowed");
        }
        
        long engine = target.getEngine().getNativeReference();
        long nativeTarget = target.getNativeReference();
        
        long vtable = Library.getInterface(engine, nativeTarget, IFACE);
        
        GetCharacterCountParameters parameters = new GetCharacterCountParameters();
        parameters.engine.set(engine);
        parameters.target.set(nativeTarget);
        
        int result = Library.invokeIntInterfaceFunction(engine, vtable, GET_CHARACTER_COUNT, parameters);
        
        // A result of -1 marks failure and goes to Library.getError; any other value is returned
        // unchanged as the count.
        if (-1 == result)
        {
            Library.getError(engine);
        }
        
        return result;
    }
    
    /**
     * Fetches the character at index with no charset set, so the bytes received are decoded as
     * UTF-8.
     */
    public final String getCharacterAt(
        com.evtatec.engine.EngineObject target,
        int index
    )
        throws
            NullPointerException,
            IllegalStateException,
            InvalidOperationException,
            IndexOutOfBoundsException
    {
        if (target == null)
        {
            throw new NullPointerException("invalid target: null is not allowed");
        }
        // Only negative indexes are rejected here, before any native work; the upper bound is not
        // checked in this method.
        if (index < 0)
        {
            throw new IndexOutOfBoundsException("invalid index: must be >= 0");
        }
        
        long engine = target.getEngine().getNativeReference();
        long nativeTarget = target.getNativeReference();
        
        long vtable = Library.getInterface(engine, nativeTarget, IFACE);
        
        GetCharacterAtParameters parameters = new GetCharacterAtParameters();
        parameters.engine.set(engine);
        parameters.target.set(nativeTarget);
        parameters.index.set(index);
        
        // The same voString serves both calls: the first writes the needed size into byteCount,
        // and the second writes into the buffer set on bytes.
        voString string = new voString();
        string.byteCount.set(0L);
        parameters.string.set(string);
        
        boolean success;
        
        // first call only queries the required byte count
        success = Library.invokeBooleanInterfaceFunction(engine, vtable, GET_CHARACTER_AT, parameters);
        
        if (!success)
        {
            Library.getError(engine);
        }
        
        // The reported size is narrowed to int to allocate the buffer; for example, a byteCount of
        // 3 gives a three-element array.
        int byteCount = (int)string.byteCount.get();
        
        Int8[] bytes = Int8.newArray(byteCount);
        // The buffer is attached through its first element, and parameters still refers to the
        // same voString, so the second call sees both the size and the buffer.
        string.bytes.set(bytes[0]);
        
        // second call fills the allocated buffer
        success = Library.invokeBooleanInterfaceFunction(engine, vtable, GET_CHARACTER_AT, parameters);
        
        if (!success)
        {
            Library.getError(engine);
        }
        
        try
        {
            // Decoding uses exactly the bytes the second call wrote, so a character needing
            // several bytes in UTF-8 comes back as one String.
            return new String(Int8.toByteArray(bytes), "UTF-8");
        }
        catch (UnsupportedEncodingException exception)
        {
            // Every Java platform is required to support UTF-8, so this branch cannot be reached.
            throw new AssertionError("unreachable code");
        }
    }
    
    /**
     * Like the String overload but passes a charset to the native call and returns the bytes
     * undecoded, since their encoding is that charset's.
     */
    public final byte[] getCharacterAt(
        com.evtatec.engine.EngineObject target,
        int index,
        com.evtatec.engine.Charset charset
    )
        throws
            IllegalStateException,
            NullPointerException,
            com.evtatec.engine.InvalidObjectException,
            IndexOutOfBoundsException,
            com.evtatec.engine.InvalidOperationException
    {
        if (target == null)
        {
            throw new NullPointerException("invalid target: null is not allowed");
        }
        if (charset == null)
        {
            throw new NullPointerException("invalid charset: null is not allowed");
        }
        if (index < 0)
        {
            throw new IndexOutOfBoundsException("invalid index: must be >= 0");
        }
        
        // Target and charset are checked together by Library.checkEngine before their native
        // references are read.
        Library.checkEngine(target, charset);
        
        long engine = target.getEngine().getNativeReference();
        long nativeTarget = target.getNativeReference();
        long nativeCharset = charset.getNativeReference();
        
        long vtable = Library.getInterface(engine, nativeTarget, IFACE);
        
        GetCharacterAtParameters parameters = new GetCharacterAtParameters();
        parameters.engine.set(engine);
        parameters.target.set(nativeTarget);
        parameters.index.set(index);
        // The only argument that differs from the String overload; the rest of the call sequence
        // is the same.
        parameters.charset.set(nativeCharset);
        
        voString string = new voString();
        string.byteCount.set(0L);
        parameters.string.set(string);
        
        boolean success;
        
        // first call only queries the required byte count
        success = Library.invokeBooleanInterfaceFunction(engine, vtable, GET_CHARACTER_AT, parameters);
        
        if (!success)
        {
            Library.getError(engine);
        }
        
        int byteCount = (int)string.byteCount.get();
        
        Int8[] bytes = Int8.newArray(byteCount);
        string.bytes.set(bytes[0]);
        
        // second call fills the allocated buffer
        success = Library.invokeBooleanInterfaceFunction(engine, vtable, GET_CHARACTER_AT, parameters);
        
        if (!success)
        {
            Library.getError(engine);
        }
        
        // Raw bytes are returned because their meaning depends on the charset passed in.
        return Int8.toByteArray(bytes);
    }
}
