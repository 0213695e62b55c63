/*
 * Maps the math module's numeric type codes to their classes in the engine object factory, and its
 * error codes to exception classes in the exception factory, so the engine can build the matching
 * Java object or throw the matching exception for a code. All registration happens in the static
 * initializer, which the JVM runs once, on the first active use of this class.
 */
package com.evtatec.internal.math;

import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.ExceptionFactory;
import com.evtatec.math.MathAlphabetKnowledge;
import com.evtatec.math.MathBorderNode;
import com.evtatec.math.MathCellNode;
import com.evtatec.math.MathDocument;
import com.evtatec.math.MathGrammar;
import com.evtatec.math.MathNode;
import com.evtatec.math.MathNonTerminalNode;
import com.evtatec.math.MathRecognizer;
import com.evtatec.math.MathRuleNode;
import com.evtatec.math.MathScratchOut;
import com.evtatec.math.MathTableNode;
import com.evtatec.math.MathTerminalNode;
import com.evtatec.math.MissingMathAlphabetKnowledgeException;
import com.evtatec.math.MissingMathGrammarException;

public final class ServiceInitializer {
	
	static {
		EngineObjectFactory.register(VO_MATH_T.VO_MathDocument.getValue(), MathDocument.class);
		EngineObjectFactory.register(VO_MATH_T.VO_MathAlphabetKnowledge.getValue(), MathAlphabetKnowledge.class);
		EngineObjectFactory.register(VO_MATH_T.VO_MathGrammar.getValue(), MathGrammar.class);
		EngineObjectFactory.register(VO_MATH_T.VO_MathRecognizer.getValue(), MathRecognizer.class);
		EngineObjectFactory.register(VO_MATH_T.VO_MathNode.getValue(), MathNode.class);
		EngineObjectFactory.register(VO_MATH_T.VO_MathTerminalNode.getValue(), MathTerminalNode.class);
		EngineObjectFactory.register(VO_MATH_T.VO_MathNonTerminalNode.getValue(), MathNonTerminalNode.class);
		EngineObjectFactory.register(VO_MATH_T.VO_MathRuleNode.getValue(), MathRuleNode.class);
		EngineObjectFactory.register(VO_MATH_T.VO_MathScratchOut.getValue(), MathScratchOut.class);
		EngineObjectFactory.register(VO_MATH_T.VO_MathCellNode.getValue(), MathCellNode.class);
		EngineObjectFactory.register(VO_MATH_T.VO_MathBorderNode.getValue(), MathBorderNode.class);
		EngineObjectFactory.register(VO_MATH_T.VO_MathTableNode.getValue(), MathTableNode.class);
		ExceptionFactory.register(VO_MATH_ERR.VO_MISSING_MATH_ALPHABET_KNOWLEDGE.getValue(), MissingMathAlphabetKnowledgeException.class);
		ExceptionFactory.register(VO_MATH_ERR.VO_MISSING_MATH_GRAMMAR.getValue(), MissingMathGrammarException.class);
	}
	
	/**
	 * Has no body because calling any static method triggers class initialization, so the first
	 * call runs the registrations above and later calls do nothing.
	 */
	public static final void initialize() {
	}
	
	/**
	 * Private so the class is never instantiated.
	 */
	private ServiceInitializer() {
	}
}
