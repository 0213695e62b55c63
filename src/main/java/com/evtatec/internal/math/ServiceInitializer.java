package com.evtatec.internal.math;

import com.evtatec.internal.engine.EngineObjectFactory;
import com.evtatec.internal.engine.ExceptionFactory;

/**
 * Registers the math engine object types and error codes with the shared factories once, when this
 * class is first initialized.
 */
public final class ServiceInitializer {
	
	static Class mathDocumentClass;
	static Class mathAlphabetKnowledgeClass;
	static Class mathGrammarClass;
	static Class mathRecognizerClass;
	static Class mathNodeClass;
	static Class mathTerminalNodeClass;
	static Class mathNonTerminalNodeClass;
	static Class mathRuleNodeClass;
	static Class mathScratchOutClass;
	static Class mathCellNodeClass;
	static Class mathBorderNodeClass;
	static Class mathTableNodeClass;
	static Class missingMathAlphabetKnowledgeExceptionClass;
	static Class missingMathGrammarExceptionClass;
	
	static {
		// Each cached class is null here, so every call loads by name; a missing class fails class
		// initialization and no later registration in this block runs.
		EngineObjectFactory.register(VO_MATH_T.VO_MathDocument.getValue(), mathDocumentClass == null ? (mathDocumentClass = loadClass("com.evtatec.math.MathDocument")) : mathDocumentClass);
		EngineObjectFactory.register(VO_MATH_T.VO_MathAlphabetKnowledge.getValue(), mathAlphabetKnowledgeClass == null ? (mathAlphabetKnowledgeClass = loadClass("com.evtatec.math.MathAlphabetKnowledge")) : mathAlphabetKnowledgeClass);
		EngineObjectFactory.register(VO_MATH_T.VO_MathGrammar.getValue(), mathGrammarClass == null ? (mathGrammarClass = loadClass("com.evtatec.math.MathGrammar")) : mathGrammarClass);
		EngineObjectFactory.register(VO_MATH_T.VO_MathRecognizer.getValue(), mathRecognizerClass == null ? (mathRecognizerClass = loadClass("com.evtatec.math.MathRecognizer")) : mathRecognizerClass);
		EngineObjectFactory.register(VO_MATH_T.VO_MathNode.getValue(), mathNodeClass == null ? (mathNodeClass = loadClass("com.evtatec.math.MathNode")) : mathNodeClass);
		EngineObjectFactory.register(VO_MATH_T.VO_MathTerminalNode.getValue(), mathTerminalNodeClass == null ? (mathTerminalNodeClass = loadClass("com.evtatec.math.MathTerminalNode")) : mathTerminalNodeClass);
		EngineObjectFactory.register(VO_MATH_T.VO_MathNonTerminalNode.getValue(), mathNonTerminalNodeClass == null ? (mathNonTerminalNodeClass = loadClass("com.evtatec.math.MathNonTerminalNode")) : mathNonTerminalNodeClass);
		EngineObjectFactory.register(VO_MATH_T.VO_MathRuleNode.getValue(), mathRuleNodeClass == null ? (mathRuleNodeClass = loadClass("com.evtatec.math.MathRuleNode")) : mathRuleNodeClass);
		EngineObjectFactory.register(VO_MATH_T.VO_MathScratchOut.getValue(), mathScratchOutClass == null ? (mathScratchOutClass = loadClass("com.evtatec.math.MathScratchOut")) : mathScratchOutClass);
		EngineObjectFactory.register(VO_MATH_T.VO_MathCellNode.getValue(), mathCellNodeClass == null ? (mathCellNodeClass = loadClass("com.evtatec.math.MathCellNode")) : mathCellNodeClass);
		EngineObjectFactory.register(VO_MATH_T.VO_MathBorderNode.getValue(), mathBorderNodeClass == null ? (mathBorderNodeClass = loadClass("com.evtatec.math.MathBorderNode")) : mathBorderNodeClass);
		EngineObjectFactory.register(VO_MATH_T.VO_MathTableNode.getValue(), mathTableNodeClass == null ? (mathTableNodeClass = loadClass("com.evtatec.math.MathTableNode")) : mathTableNodeClass);
		ExceptionFactory.register(VO_MATH_ERR.VO_MISSING_MATH_ALPHABET_KNOWLEDGE.getValue(), missingMathAlphabetKnowledgeExceptionClass == null ? (missingMathAlphabetKnowledgeExceptionClass = loadClass("com.evtatec.math.MissingMathAlphabetKnowledgeException")) : missingMathAlphabetKnowledgeExceptionClass);
		ExceptionFactory.register(VO_MATH_ERR.VO_MISSING_MATH_GRAMMAR.getValue(), missingMathGrammarExceptionClass == null ? (missingMathGrammarExceptionClass = loadClass("com.evtatec.math.MissingMathGrammarException")) : missingMathGrammarExceptionClass);
	}
	
	/**
	 * Empty on purpose: calling it forces the static block to run, and repeat calls register
	 * nothing again.
	 */
	public static final void initialize() {
	}
	
	private ServiceInitializer() {
	}
	
	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError with the original as cause, so a
	 * missing class surfaces as an Error.
	 */
	static Class loadClass(final String name) {
		try {
			try {
				return Class.forName(name);
			}
			catch (ClassNotFoundException localClassNotFoundException) {
				throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(localClassNotFoundException);
			}
		}
		catch (Throwable localThrowable) {
			// Passes any other throwable through unchanged, without wrapping and without a throws
			// clause.
			throw rethrow(localThrowable);
		}
	}
	
	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the original throwable escapes as is; the return type
		// only lets callers write "throw rethrow(...)".
		throw (T) thrown;
	}
}
