package com.evtatec.math;

import com.evtatec.engine.Charset;
import com.evtatec.engine.Engine;
import com.evtatec.engine.InvalidObjectException;
import com.evtatec.internal.math.IMathTerminalNodeInvoker;
import com.evtatec.internal.math.voMathInputRange;

/**
 * This node type is the generic representation of a terminal expression in the interpretation tree (terminals and operators).
 */
public class MathTerminalNode extends MathNode {
	/**
	 * One invoker is shared by all terminal nodes.
	 */
	private static final IMathTerminalNodeInvoker iMathTerminalNodeInvoker = new IMathTerminalNodeInvoker();

	/**
	 * Gets the name of the expression as stored in the grammar.
	 * 
	 * @exception IllegalStateException
	 *                is thrown if the current MathTerminalNode instance is invalid
	 * 
	 * @see #getName(Charset)
	 * @see MathGrammar
	 */
	public final String getName() throws IllegalStateException {
		return MathTerminalNode.iMathTerminalNodeInvoker.getName(this);
	}

	/**
	 * Gets the name of the expression as stored in the grammar.
	 * 
	 * @param targetEncoding
	 *            the target encoding (must be different from <code>Charset.UNKNOWN</code>)
	 * 
	 * @exception NullPointerException
	 *                is thrown if <code>targetEncoding</code> is null
	 * @exception IllegalStateException
	 *                is thrown if the current MathTerminalNode instance is invalid
	 * @exception InvalidObjectException
	 *                is thrown if <code>targetEncoding</code> has an invalid native reference
	 * 
	 * @see #getName()
	 * @see MathGrammar
	 */
	public final byte[] getName(Charset targetEncoding) throws NullPointerException, IllegalStateException, InvalidObjectException {
		return MathTerminalNode.iMathTerminalNodeInvoker.getName(this, targetEncoding);
	}

	/**
	 * Gets the number of input ranges associated with the current rule node.
	 * 
	 * @exception IllegalStateException
	 *                is thrown if the current MathTerminalNode instance is invalid
	 * 
	 * @see #getInkRangeAt(int)
	 */
	public final int getInkRangeCount() throws IllegalStateException {
		return MathTerminalNode.iMathTerminalNodeInvoker.getInkRangeCount(this);
	}

	/**
	 * Gets the input range associated with the current rule node, at the specified index.
	 * 
	 * The index must satisfy <code>0 &le; index &lt; getInkRangeCount()</code>.
	 * 
	 * @param index
	 *            an input range index in the [0, getInkRangeCount()-1] range
	 * 
	 * @exception IllegalStateException
	 *                is thrown if the current MathTerminalNode instance is invalid
	 * @exception IndexOutOfBoundsException
	 *                is thrown if <code>index</code> is out of the [0, getInkRangeCount()-1] range
	 * 
	 * @see #getInkRangeCount()
	 */
	public final MathInputRange getInkRangeAt(int index) throws IllegalStateException, IndexOutOfBoundsException {
		voMathInputRange range = MathTerminalNode.iMathTerminalNodeInvoker.getInkRangeAt(this, index);
		// The native range is copied into an immutable MathInputRange, as in the other node types.
		return new MathInputRange(range.component.get(), range.firstItem.get(), range.lastItem.get());
	}

	/**
	 * Gets the number of possible candidates for this terminal node.
	 * 
	 * @exception IllegalStateException
	 *                is thrown if the current MathTerminalNode instance is invalid
	 */
	public final int getCandidateCount() throws IllegalStateException {
		return MathTerminalNode.iMathTerminalNodeInvoker.getCandidateCount(this);
	}

	/**
	 * Gets the label of the candidate at the given index.
	 * 
	 * @param index
	 *            index of the candidate to retrieve (must be between 0 and <code>getCandidateCount()</code> - 1)
	 * 
	 * @exception IllegalStateException
	 *                is thrown if the current MathTerminalNode instance is invalid
	 * @exception IndexOutOfBoundsException
	 *                is thrown when the given index is invalid
	 */
	public final String getCandidateLabelAt(int index) throws IllegalStateException, IndexOutOfBoundsException {
		// Unlike MathNonTerminalNode, candidates here are returned as labels, not as child nodes,
		// so no node limit applies.
		return MathTerminalNode.iMathTerminalNodeInvoker.getCandidateLabelAt(this, index);
	}

	/**
	 * Gets the label of the candidate at the given index.
	 * 
	 * @param index
	 *            index of the candidate to retrieve (must be between 0 and <code>getCandidateCount()</code> - 1)
	 * @param targetEncoding
	 *            the target encoding
	 * 
	 * @exception IllegalStateException
	 *                is thrown if the current MathTerminalNode instance is invalid
	 * @exception IndexOutOfBoundsException
	 *                is thrown when the given index is invalid
	 */
	public final byte[] getCandidateLabelAt(int index, Charset targetEncoding) throws IllegalStateException, IndexOutOfBoundsException {
		// This overload declares no null check for targetEncoding, unlike getName(Charset).
		return MathTerminalNode.iMathTerminalNodeInvoker.getCandidateLabelAt(this, index, targetEncoding);
	}

	/**
	 * Gets the normalized recognition score of the candidate at the given index.
	 * 
	 * @param index
	 *            index of the candidate to retrieve (must be between 0 and <code>getCandidateCount()</code> - 1)
	 * 
	 * @exception IllegalStateException
	 *                is thrown if the current MathTerminalNode instance is invalid
	 * @exception IndexOutOfBoundsException
	 *                is thrown when the given index is invalid
	 */
	public final float getCandidateNormalizedRecognitionScoreAt(int index) throws IllegalStateException, IndexOutOfBoundsException {
		// Uses the same index space as getCandidateLabelAt, so the label and the score at one
		// index describe the same candidate.
		return MathTerminalNode.iMathTerminalNodeInvoker.getCandidateNormalizedRecognitionScoreAt(this, index);
	}

	/**
	 * Gets the index of the selected candidate.
	 * 
	 * @exception IllegalStateException
	 *                is thrown if the current MathTerminalNode instance is invalid
	 * 
	 * @see #getCandidateLabelAt(int)
	 * @see #getCandidateCount()
	 */
	public final int getSelectedCandidateIndex() throws IllegalStateException {
		// The returned index is meant for getCandidateLabelAt and
		// getCandidateNormalizedRecognitionScoreAt.
		return MathTerminalNode.iMathTerminalNodeInvoker.getSelectedCandidateIndex(this);
	}

	MathTerminalNode(Engine engine, long nativeReference)
			throws NullPointerException, IllegalArgumentException {
		super(engine, nativeReference);
	}
}
